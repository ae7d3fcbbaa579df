/*
 * Maps a message flag type to the colour name "yellow", "red", "blue" or "green". Enum comparison
 * by == means null or any other type gives an empty string.
 */
package com.norlatra.utils;

import com.norlatra.Model.AppDataEngine.MessageEngine;

public class FlagTypeUtils {
    public static String getFlagType(MessageEngine.MessageFlagType flagType){
        if (MessageEngine.MessageFlagType.Yellow == flagType){
            return "yellow";
        }
        if (MessageEngine.MessageFlagType.Red == flagType){
            return "red";
        }
        if (MessageEngine.MessageFlagType.Blue == flagType){
            return "blue";
        }
        if (MessageEngine.MessageFlagType.Green == flagType){
            return "green";
        }
        return "";
    }
}
