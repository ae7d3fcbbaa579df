// Stand-in for the Zendesk SDK's ErrorResponse: why a help-centre request failed (the stand-in
// help centre is in memory, so none fails).
package com.zendesk.service;

public class ErrorResponse {
}
