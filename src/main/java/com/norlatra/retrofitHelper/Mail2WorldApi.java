package com.norlatra.retrofitHelper;

import com.norlatra.Model.server.request.MessageDetailsBodyRequest;
import com.norlatra.Model.server.response.MessagesDetailsResponse;
import com.norlatra.retrofitHelper.netModel.FileRequestBody;
import com.norlatra.retrofitHelper.netModel.ResponseUploadFile;
import com.norlatra.retrofitHelper.netModel.accountModel.AccountRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.RootResponceDevice;
import com.norlatra.retrofitHelper.netModel.accountModel.RootValidUserToken;
import com.norlatra.retrofitHelper.netModel.accountModel.UnregisterRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.UserDetailsRoot;
import com.norlatra.retrofitHelper.netModel.aliasModel.AliasRootModel;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.attachmentsModel.AttachmentRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.SynReqCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRectRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRootModel;
import com.norlatra.retrofitHelper.netModel.driveModel.DriveRootModel;
import com.norlatra.retrofitHelper.netModel.driveModel.RequestDeleteRoot;
import com.norlatra.retrofitHelper.netModel.folderModel.DetailFolderRootModel;
import com.norlatra.retrofitHelper.netModel.folderModel.FolderRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsRequestBody;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsResponseBody;
import com.norlatra.retrofitHelper.netModel.mediaModel.MediaRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.BlockRequestRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootAttachModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootMetadataModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootSearchModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SaveToDraftRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SendMessageRootModel;
import com.norlatra.retrofitHelper.netModel.quickResponse.SettingBunchQuickResponse;
import com.norlatra.retrofitHelper.netModel.quickResponse.SettingSingleQuickResponse;
import com.norlatra.retrofitHelper.netModel.recentModel.SearchRootModel;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureJsonWrapper;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureOneItem;
import com.norlatra.retrofitHelper.netModel.synchModel.RootModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncPointRoot;
import com.norlatra.retrofitHelper.netModel.userContactModel.UserRootModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Tag;
import retrofit2.http.Url;

/**
 * Retrofit interface with the mail server API
 */
public interface Mail2WorldApi {

    ////////////////////////////////////////////////////////////////  USER API ////////////////////////////////////////////////////////////////////////////

    /**
     * Validate user access token
     *
     * @param userName{email} - User email address
     * @param deviceType      - To support multiple projects/platforms, this property identifies
     *                        the device type.
     * @param deviceID        - The unique device ID
     * @param pushDeviceID    - The push orchestration platform allows us to reach devices
     * @param guid            - application key
     * @return object parsed from server response
     */
    @GET("{mail}/ValidateSession")
    @Headers("Content-Type:application/json")
    Call<RootValidUserToken> sendIsUserTokenValid(@Path("mail") String userName,
                                             @Query("deviceType") String deviceType,
                                             @Query("DeviceID") String deviceID,
                                             @Query("PushDeviceID") String pushDeviceID,
                                             @Query("GUID") String guid);

    /**
     * This method logs out the user from the server
     *
     * @param deviceType   - To support multiple projects/platforms, this property identifies
     *                     the device type.
     * @param deviceID     - The unique device ID
     * @param pushDeviceID - The push orchestration platform allows us to reach devices
     * @param guid         - application key
     * @return server response without body
     */
    @GET("Login")
    Call<Void> sendLogOutRequest(@Query("deviceType") String deviceType,
                                 @Query("DeviceID") String deviceID,
                                 @Query("PushDeviceID") String pushDeviceID,
                                 @Query("GUID") String guid);

    /**
     * Same path and query set as getUserImapDetails. Both return UserDetailsRoot, so the two
     * requests sent are identical.
     */
    @GET("{mail}")
    @Headers("Content-Type:application/json")
    Call<UserDetailsRoot> getUserDetails(@Path("mail") String userName,
                                         @Query("deviceType") String deviceType,
                                         @Query("DeviceID") String deviceID,
                                         @Query("PushDeviceID") String pushDeviceID,
                                         @Query("GUID") String guid);

    /**
     * Identical request to getUserDetails. Only the method name differs.
     */
    @GET("{mail}")
    @Headers("Content-Type:application/json")
    Call<UserDetailsRoot> getUserImapDetails(@Path("mail") String userName,
                                             @Query("deviceType") String deviceType,
                                             @Query("DeviceID") String deviceID,
                                             @Query("PushDeviceID") String pushDeviceID,
                                             @Query("GUID") String guid);
    /**
     * This method logs in the user to the server
     *
     * @param rootModel    - login request body
     * @param deviceType   - To support multiple projects/platforms, this property identifies
     *                     the device type.
     * @param deviceID     - The unique device ID
     * @param pushDeviceID - The push orchestration platform allows us to reach devices
     * @return parsed login response
     */
    @POST("Login")
    Call<AccountRootModel> sendLoginRequest(@Body AccountRootModel rootModel,
                                               @Query("deviceType") String deviceType,
                                               @Query("DeviceID") String deviceID,
                                               @Query("PushDeviceID") String pushDeviceID);

    /**
     * Lowercase "login", unlike the "Login" path used for standard login and logout. No GUID is
     * sent, and the JSON content type is set explicitly.
     */
    @POST("login")
    @Headers("Content-Type:application/json")
    Call<ImapRootModel> sendLoginImapRequest(@Body ImapRootModel rootModel,
                                             @Query("deviceType") String deviceType,
                                             @Query("DeviceID") String deviceID,
                                             @Query("PushDeviceID") String pushDeviceID);

    /**
     * Registers the device for push notifications at the mailbox level.
     *
     * @param user{email}  - User email address
     * @param deviceType   - To support multiple projects/platforms, this property identifies
     *                     the device type.
     * @param deviceID     - The unique device ID
     * @param pushDeviceID - The PushDeviceID allows us to reach devices
     * @param key          - application key
     * @return parsed registration response
     */
    @POST("{mail}/pushnotification/register")
    Call<RootResponceDevice> sendRegisterRequest(@Body UnregisterRootModel rootModel,
                                                 @Path("mail") String user,
                                                 @Query("deviceType") String deviceType,
                                                 @Query("DeviceID") String deviceID,
                                                 @Query("PushDeviceID") String pushDeviceID,
                                                 @Query("GUID") String key);

    /**
     * Unregisters the device from push notifications of this mailbox.
     *
     * @param mailboxId    - User email address
     * @param deviceType   - To support multiple projects/platforms, this property identifies
     *                     the device type.
     * @param deviceID     - The unique device ID
     * @param pushDeviceID - The PushDeviceID allows us to reach devices
     * @param key          - application key
     * @return server response without body
     */
    @POST("{mail}/pushnotification/unregister")
    Call<Void> sendUnregisterRequest(@Body UnregisterRootModel rootModel,
                                     @Path("mail") String mailboxId,
                                     @Query("deviceType") String deviceType,
                                     @Query("DeviceID") String deviceID,
                                     @Query("PushDeviceID") String pushDeviceID,
                                     @Query("GUID") String key);

    /**
     * The get all email folder list, structure, and properties for the specified mailbox
     * and mailbox alias..
     *
     * @param userId{login}    - UserID address
     * @param GUID             - application key
     * @param parentFolderFlag - response contains only system folder names. This is an optional
     *                         parameter.
     * @param deviceType       - To support multiple projects/platforms, this property identifies
     *                         the device type.
     * @param DeviceID         - The unique device ID
     * @param PushDeviceID     - The push orchestration platform allows us to reach devices.
     * @return list with folders Model
     */
    @GET("{userId}/Mail/Folders")
    @Headers("Content-Type:application/json")
    Call<FolderRootModel> sendMailboxFoldersRequest(@Path("userId") String userId,
                                                    @Query("GUID") String GUID,
                                                    @Query("sysonly") String parentFolderFlag,
                                                    @Query("deviceType") String deviceType,
                                                    @Query("DeviceID") String DeviceID,
                                                    @Query("PushDeviceID") String PushDeviceID);

    /**
     * Get the message properties of a specified mail folder.
     *
     * @param uId{email}         - User email address
     * @param folderId{folderId} - folder ID
     * @param guid               - application key
     * @param deviceType         - To support multiple projects/platforms, this property identifies
     *                           the device type.
     * @param deviceId           - The unique device ID
     * @param pushMailboxId      - The push orchestration platform allows us to reach devices.
     * @return {@link DetailFolderRootModel}
     */
    @GET("{uId}/Mail/Folders/{folderId}")
    @Headers("Content-Type:application/json")
    Call<DetailFolderRootModel> getFolderDetails(@Path("uId") String uId,
                                                 @Path("folderId") String folderId,
                                                 @Query("GUID") String guid,
                                                 @Query("deviceType") String deviceType,
                                                 @Query("DeviceID") String deviceId,
                                                 @Query("PushDeviceID") String pushMailboxId);

    /**
     * Get user quota details
     *
     * @param deviceType  - Device type
     * @param deviceID    - Device ID
     * @param bodyRequest - Request json
     * @return {@link AllAccountResponseBody}
     */
    @POST("graph/mailbox/storage/quotas/get")
    Call<AllAccountResponseBody> sendUserQuotaRequest(@Query("deviceType") String deviceType,
                                   @Query("DeviceID") String deviceID,
                                   @Body AllAccountRequestBody bodyRequest);

    /**
     * Send an action on messages of all accounts
     *
     * @param action      - Action to perform
     * @param deviceType  - Device type
     * @param deviceID    - Device ID
     * @param requestBody - Request json
     * @return {@link AllAccountResponseBody}
     */
    @POST("graph/mailbox/mail/messages")
    @Headers("Content-Type:application/json")
    Call<AllAccountResponseBody> sendAllAccFolderMessagesListRequest(@Query("action") String action,
                                              @Query("deviceType") String deviceType,
                                              @Query("DeviceID") String deviceID,
                                              @Body AllAccountRequestBody requestBody);

    /**
     * Send request for empty folder
     *
     * @param requestBody - Request json
     * @param deviceType  - Device type
     * @param deviceID    - Device ID
     * @return {@link AllAccountResponseBody}
     */
    @POST("graph/mailbox/mail/folders/empty")
    Call<AllAccountResponseBody> sendEmptyFolderRequest(@Body AllAccountRequestBody requestBody,
                                                        @Query("deviceType") String deviceType,
                                                        @Query("DeviceID") String deviceID);

    ////////////////////////////////////////////////////////////////  EMAIL API ////////////////////////////////////////////////////////////////////////////

    /**
     * Get an informational object for current user's email aliases.
     *
     * @param userID{email}    - User email address
     * @param key{GUID}        - application key
     * @param deviceType       - To support multiple projects/platforms, this property identifies
     *                         the device type.
     * @param deviceId         - The unique device ID
     * @param pushMailboxID    - ID that allows us to reach devices
     * @return response object with user email aliases
     */
    @GET("{userID}/Mail/Aliases")
    @Headers("Content-Type:application/json")
    Call<AliasRootModel> sendUserEmailAliasesRequest(@Path("userID") String userID,
                                                     @Query("GUID") String key,
                                                     @Query("deviceType") String deviceType,
                                                     @Query("DeviceID") String deviceId,
                                                     @Query("PushDeviceID") String pushMailboxID);

    /**
     * Retrieve the list of attachments of a message.
     *
     * @param userId{user}      - User email address
     * @param messageID{folder} - message whose attachments are listed
     * @param deviceType        - Device Type
     * @param DeviceID          - Device Identifier
     * @param PushDeviceID      - Device ID for push notification
     * @param GUID              - key
     * @param timeInformation   - time format
     * @return {@link RootAttachModel}
     */
    @GET("{user}/Mail/{folder}/Attachments")
    @Headers("Content-Type:application/json")
    Call<RootAttachModel> sendMessageAttachmentsListRequest(@Path("user") String userId,
                                                            @Path("folder") String messageID,
                                                            @Query("deviceType") String deviceType,
                                                            @Query("DeviceID") String DeviceID,
                                                            @Query("PushDeviceID") String PushDeviceID,
                                                            @Query("GUID") String GUID,
                                                            @Query("time") String timeInformation);

    @POST("{mail}/Mail/Drafts")
    Call<SaveToDraftRootModel> sendSaveMessageToDraftsRequest(@Body RootMetadataModel bodyDraft,
                                                              @Path("mail") String folder,
                                                              @Query("deviceType") String deviceType,
                                                              @Query("DeviceID") String DeviceID,
                                                              @Query("PushDeviceID") String PushDeviceID,
                                                              @Query("GUID") String GUID,
                                                              @Query("mobile") String mobile,
                                                              @Query("addOrig") String addOrig,
                                                              @Query("ignoreOrig") String ignoreOrig);

    /**
     * Same endpoint and body as the plain draft save, plus the multiaccount query. With
     * multiaccount null, the request is the same as the call above.
     */
    @POST("{mail}/Mail/Drafts")
    Call<SaveToDraftRootModel> sendSaveMessageWithAttachmentsToDraftsRequest(@Body RootMetadataModel bodyDraft,
                                                                              @Path("mail") String folder,
                                                                              @Query("deviceType") String deviceType,
                                                                              @Query("DeviceID") String DeviceID,
                                                                              @Query("PushDeviceID") String PushDeviceID,
                                                                              @Query("GUID") String GUID,
                                                                              @Query("mobile") String mobile,
                                                                              @Query("addOrig") String addOrig,
                                                                              @Query("ignoreOrig") String ignoreOrig,
                                                                              @Query("multiaccount") String multiaccount);

    /**
     * Retrieve a list of messages matching a search.
     *
     * @param user{email}  - The user's mailbox
     * @param deviceType   - Device Type
     * @param DeviceID     - Device Identifier
     * @param PushDeviceID - Device ID for push notification
     * @param GUID         - key
     * @param time         - time format
     * @param full         - full flag
     * @param solr         - optional
     * @param addrecent    - optional
     * @param mode         - search mode
     * @param pageLength   - page size
     * @param pageNumber   - page number
     * @param contact      - contact filter
     * @return {@link RootSearchModel}
     */
    @GET("{mail}/Mail")
    @Headers("Content-Type:application/json")
    Call<RootSearchModel> sendSearchMessagesListRequest(@Path("mail") String user,
                                                 @Query("deviceType") String deviceType,
                                                 @Query("DeviceID") String DeviceID,
                                                 @Query("PushDeviceID") String PushDeviceID,
                                                 @Query("GUID") String GUID,
                                                 @Query("time") String time,
                                                 @Query("full") String full,
                                                 @Query("solr") String solr,
                                                 @Query("addrecent") String addrecent,
                                                 @Query("mode") String mode,
                                                 @Query("pagelength") String pageLength,
                                                 @Query("pagenumber") String pageNumber,
                                                 @Query("contact") String contact);

    /**
     * Annotation order does not matter to Retrofit. The header applies the same way as on the
     * other calls.
     */
    @Headers("Content-Type:application/json")
    @POST("graph/mailbox/mail/messages/search")
    Call<AllAccountResponseBody> sendSearchMessagesListRequestAllAcc(@Query("deviceType") String deviceType,
                                                                     @Query("DeviceID") String DeviceID,
                                                                     @Body AllAccountRequestBody requestBody);

    /**
     * Retrieve the metadata of a message.
     *
     * @param user{email}  - The user's mailbox
     * @param messId       - message ID
     * @param GUID         - key
     * @param time         - time format
     * @param ccformat     - format email value, string.
     * @param bccformat    - format email value, string.
     * @param markunread   - mark unread flag
     * @param body         - body flag
     * @param deviceType   - Device Type
     * @param DeviceID     - Device Identifier
     * @param PushDeviceID - Device ID for push notification
     * @return {@link RootMetadataModel}
     */
    @GET("{mail}/Mail/{messId}")
    @Headers("Content-Type:application/json")
    Call<RootMetadataModel> sendMetadataOfMessage(@Path("mail") String user,
                                                  @Path("messId") String messId,
                                                  @Query("GUID") String GUID,
                                                  @Query("time") String time,
                                                  @Query("ccformat") String ccformat,
                                                  @Query("bccformat") String bccformat,
                                                  @Query("markunread") String markunread,
                                                  @Query("body") String body,
                                                  @Query("deviceType") String deviceType,
                                                  @Query("DeviceID") String DeviceID,
                                                  @Query("PushDeviceID") String PushDeviceID);

    /**
     * Same path as sendMetadataOfMessage. It adds att, maxbodylength and draft and drops the body
     * flag, so the query set alone selects what the server returns.
     */
    @GET("{mail}/Mail/{messId}")
    @Headers("Content-Type:application/json")
    Call<RootMetadataModel> sendMessageDetailsRequest(@Path("mail") String user,
                                                      @Path("messId") String messId,
                                                      @Query("GUID") String GUID,
                                                      @Query("time") String time,
                                                      @Query("ccformat") String ccformat,
                                                      @Query("bccformat") String bccformat,
                                                      @Query("att") String att,
                                                      @Query("maxbodylength") String maxBodyLength,
                                                      @Query("draft") String draft,
                                                      @Query("markunread") String markunread,
                                                      @Query("deviceType") String deviceType,
                                                      @Query("DeviceID") String DeviceID,
                                                      @Query("PushDeviceID") String PushDeviceID);

    /**
     * Unlike most calls, this sends no PushDeviceID. Every flag goes as a string query value, and
     * nulls are dropped.
     */
    @POST("{mail}/Mail/Outbox")
    Call<SendMessageRootModel> sendMessage(@Body RootMetadataModel bodyOutbox,
                                                           @Path("mail") String folder,
                                                           @Query("GUID") String GUID,
                                                           @Query("encoded") String encoded,
                                                           @Query("getDetails") String getDetails,
                                                           @Query("time") String timeInformation,
                                                           @Query("type") String requestType,
                                                           @Query("multiaccount") String multiaccount,
                                                           @Query("addOrig") String addOrig,
                                                           @Query("ignoreOrig") String ignoreOrig,
                                                           @Query("lang") String lang,
                                                           @Query("utcoffset") String utcoffset,
                                                           @Query("deviceType") String deviceType,
                                                           @Query("DeviceID") String DeviceID);

    /**
     * Upload attachments
     *
     * @param description  - body description part
     * @param file         - attachment file part
     * @param userName     - User email address
     * @param key          - application key
     * @param param        - response type
     * @param deviceType   - Device Type
     * @param deviceId     - Device Identifier
     * @param pushDeviceId - Device ID for push notification
     * @return {@link AttachmentRootModel}
     */
    @Multipart
    @POST("{mail}/Mail/UploadAttachment")
    Call<AttachmentRootModel> sendUploadAttachmentRequest(@Part("description") RequestBody description,
                                               @Part MultipartBody.Part file,
                                               @Path("mail") String userName,
                                               @Query("GUID") String key,
                                               @Query("type") String param,
                                               @Query("deviceType") String deviceType,
                                               @Query("DeviceID") String deviceId,
                                               @Query("PushDeviceID") String pushDeviceId);


    ////////////////////////////////////////////////////////////////  CONTACTS API ////////////////////////////////////////////////////////////////////////////
    /**
     * Get user's contacts List
     *
     * @param sub     - User email address
     * @param param   - application key
     * @param param2  - public flag
     * @param param3  - Device Type
     * @param headers - Device Identifier
     * @param GUID    - Device ID for push notification
     * @return {@link UserRootModel}
     */
    @GET("{mail}/Contacts")
    @Headers("Content-Type:application/json")
    Call<UserRootModel> sendUserContactsListRequest(@Path("mail") String sub,
                                           @Query("GUID") String param,
                                           @Query("public") String param2,
                                           @Query("deviceType") String param3,
                                           @Query("DeviceID") String headers,
                                           @Query("PushDeviceID") String GUID);

    /////////////////////////////////////////////////////////////////////////  DRIVE API ///////////////////////////////////////////////////////////////////////////
    @GET("{mail}/Files")
    @Headers("Content-Type:application/json")
    Call<MediaRootModel> getFileListFromServer(@Path("mail") String userID,
                                               @Query("GUID") String guid,
                                               @Query("skipTrash") String param2,
                                               @Query("time") String response,
                                               @Query("deviceType") String param3,
                                               @Query("DeviceID") String headers,
                                               @Query("PushDeviceID") String defaultPush);

    /**
     * Same path as getFileListFromServer but without the time query, parsed into DriveRootModel
     * instead.
     */
    @GET("{mail}/Files")
    @Headers("Content-Type:application/json")
    Call<DriveRootModel> sendFileListRequest(@Path("mail") String userID,
                                             @Query("GUID") String guid,
                                             @Query("skipTrash") String param2,
                                             @Query("deviceType") String param3,
                                             @Query("DeviceID") String headers,
                                             @Query("PushDeviceID") String defaultPush);

    /**
     * Same path again; this variant sends lang and skipTrash. The parameter named type fills the
     * lang query.
     */
    @GET("{mail}/Files")
    @Headers("Content-Type:application/json")
    Call<DriveRootModel> sendFileListRequestM2W(@Path("mail") String m,
                                                @Query("GUID") String GUID,
                                                @Query("skipTrash") String skipTrash,
                                                @Query("lang") String type,
                                                @Query("deviceType") String deviceType,
                                                @Query("DeviceID") String DeviceID,
                                                @Query("PushDeviceID") String push);

    /**
     * The server takes deletes as a POST whose path starts with a literal "DELETE/" segment.
     * Arguments bind by position, not by their names: the second argument fills {mail}, the third
     * fills {fileId}, and the next four fill GUID, deviceType, DeviceID and PushDeviceID in that
     * order.
     */
    @POST("DELETE/{mail}/Files/{fileId}")
    @Headers("Content-Type:application/json")
    Call<Void> sendDeleteFileRequest(@Body RequestDeleteRoot currentAccount,
                                     @Path("mail") String currentFileId,
                                     @Path("fileId") String isRequestToTrash,
                                     @Query("GUID") String path,
                                     @Query("deviceType") String userId,
                                     @Query("DeviceID") String GUID,
                                     @Query("PushDeviceID") String param2);

    /**
     * The "data" part is serialized by the configured converter, and the file part carries its own
     * name and headers. Here account, not GUID, identifies the mailbox.
     */
    @Multipart
    @POST("file/upload")
    Call<ResponseUploadFile> sendUploadFile(@Part("data") FileRequestBody currentFileModel,
                                            @Part MultipartBody.Part file,
                                            @Query("deviceType") String currentAccount,
                                            @Query("DeviceID") String userId,
                                            @Query("account") String param3);

    /**
     * The full address comes from the caller. Retrofit resolves a relative value against the base
     * URL and uses an absolute one as given. No device or GUID query parameters are added here, so
     * anything the server needs has to be in the string already.
     */
    @GET
    Call<ResponseBody> getFile(@Url String fileUrl);

    /////////////////////////////////////////////////////////////////////////  SYNCH API ///////////////////////////////////////////////////////////////////////////
    @GET("{mail}/Mail/Sync/Folders/controlpoint")
    Call<SyncPointRoot> getSyncPoint(@Path("mail") String mail,
                                     @Query("deviceType") String deviceType,
                                     @Query("DeviceID") String deviceId,
                                     @Query("PushDeviceID") String pushDeviceId,
                                     @Query("GUID") String guid,
                                     @Query("time") String unixTime,
                                     @Query("type") String type);

    /**
     * Mailbox-wide control point, as opposed to the per-folder one on Sync/Folders/controlpoint.
     * It takes the same query set.
     */
    @GET("{mail}/Mail/Sync/controlpoint")
    Call<SyncPointRoot> getStartSyncPoint(@Path("mail") String mail,
                                          @Query("deviceType") String deviceType,
                                          @Query("DeviceID") String deviceId,
                                          @Query("PushDeviceID") String pushDeviceId,
                                          @Query("GUID") String guid,
                                          @Query("time") String unixTime,
                                          @Query("type") String type);

    /**
     * pagenumber and pagelength are primitive ints, so they are always sent, and 0 goes out as
     * "0". The String parameters are left out when null.
     */
    @GET("{mail}/Mail/Sync/Messages")
    Call<RootModel> getInitMessages(@Path("mail") String mail,
                                    @Query("deviceType") String deviceType,
                                    @Query("DeviceID") String deviceId,
                                    @Query("PushDeviceID") String pushDeviceId,
                                    @Query("GUID") String guid,
                                    @Query("time") String unixTime,
                                    @Query("type") String type,
                                    @Query("count") String count,
                                    @Query("before") String before,
                                    @Query("after") String after,
                                    @Query("pagenumber") int pagenumber,
                                    @Query("pagelength") int pagelength,
                                    @Query("mode") String mode);

    /////////////////////////////////////////////////////////////////////////  CALENDAR API ///////////////////////////////////////////////////////////////////////////
    @POST("calendar/sync")
    Call<ResCalendarRootModel> initialCalendarEventLoading(@Body RequestCalendarRootModel user,
                                                         @Query("deviceType") String deviceType,
                                                         @Query("DeviceID") String deviceId,
                                                         @Query("PushDeviceID") String pushDeviceId);

    /**
     * Sends no PushDeviceID. It uses the same request body type as calendar/sync.
     */
    @POST("multicalendar/synccalendars")
    Call<CalendarRootModel> syncCalendars(@Body RequestCalendarRootModel user,
                                          @Query("deviceType") String deviceType,
                                          @Query("DeviceID") String deviceId);

    /**
     * Event sync takes SynReqCalendarRootModel and returns the same response type as the initial
     * calendar load.
     */
    @POST("multicalendar/syncevents")
    Call<ResCalendarRootModel> syncCalendarEvents(@Body SynReqCalendarRootModel calendarName,
                                                  @Query("deviceType") String deviceType,
                                                  @Query("DeviceID") String deviceId);

    /////////////////////////////////////////////////////////////////////////  CONTACTS API ///////////////////////////////////////////////////////////////////////////
    @POST("contacts/sync")
    Call<ContactRootModel> initialContactsLoading(@Body RequestCalendarRootModel user,
                                                  @Query("deviceType") String deviceType,
                                                  @Query("DeviceID") String deviceId,
                                                  @Query("PushDeviceID") String pushDeviceId);

    /**
     * Same path as initialContactsLoading. Only the body type differs, so the server tells an
     * initial load from a sync by the JSON it receives.
     */
    @POST("contacts/sync")
    Call<ContactRootModel> syncContacts(@Body ContactRectRootModel contactRequest,
                                        @Query("deviceType") String deviceType,
                                        @Query("DeviceID") String deviceId,
                                        @Query("PushDeviceID") String pushDeviceId);

    /////////////////////////////////////////////////////////////////////////  GROUPS API ///////////////////////////////////////////////////////////////////////////

    @POST("graph/mailbox/contacts/groups/list")
    Call<GroupsResponseBody> initialGroupsLoading(@Body GroupsRequestBody userId,
                                                  @Query("deviceType") String type,
                                                  @Query("DeviceID") String deviceId);

    /////////////////////////////////////////////////////////////////////////  USER MAILBOX API ///////////////////////////////////////////////////////////////////////////

    //*****************RECENTS SEARCH***********************
    @POST("graph/mailbox/mail/searchrecents/list")
    @Headers("Content-Type:application/json")
    Call<AllAccountResponseBody> sendRecentsSearchRequest(@Query("deviceType") String type,
                                                           @Query("DeviceID") String deviceId,
                                                           @Body AllAccountRequestBody reqBody);

    @POST("DELETE/{mail}/Mail/SearchRecents")
    Call<Void> sendClearRecentsSearchRequest(@Body SearchRootModel user,
                                                             @Path("mail") String mail,
                                                             @Query("GUID") String GUID,
                                                             @Query("time") String time,
                                                             @Query("type") String type,
                                                             @Query("deviceType") String deviceType,
                                                             @Query("DeviceID") String deviceId,
                                                             @Query("PushDeviceID") String pushDeviceId);

    /////////////////////////////////////////////////////////////////////////  USER BLOCKED SENDERS ///////////////////////////////////////////////////////////////////////////

    @POST("{mail}/BlockedSenders")
    Call<Void> sendBlockMultipleSenderRequest(@Body BlockRequestRootModel blockRootModel,
                                                     @Path("mail") String mail,
                                                     @Query("deviceType") String deviceType,
                                                     @Query("DeviceID") String deviceId,
                                                     @Query("PushDeviceID") String pushDeviceId,
                                                     @Query("GUID") String GUID,
                                                     @Query("multi") String multi);

    /**
     * Removes the senders given in the body. It is the same path and parameters as the block call,
     * prefixed with the literal "DELETE/" segment.
     */
    @POST("DELETE/{mail}/BlockedSenders")
    Call<Void> sendUnblockMultipleSenderRequest(@Body BlockRequestRootModel blockRootModel,
                                                       @Path("mail") String mail,
                                                       @Query("deviceType") String deviceType,
                                                       @Query("DeviceID") String deviceId,
                                                       @Query("PushDeviceID") String pushDeviceId,
                                                       @Query("GUID") String GUID,
                                                       @Query("multi") String multi);

    /**
     * Device parameters go in the query and everything else in the JSON body, as with the other
     * graph/ calls.
     */
    @POST("graph/mailbox/mail/sync/regular")
    Call<AllAccountResponseBody> getAllSyncData(@Body AllAccountRequestBody requestBody,
                                                @Query("deviceType") String deviceType,
                                                @Query("DeviceID") String deviceId);

    /**
     * This shares its name with the contacts-list call but is a separate overload, picked by the
     * first parameter's type. time=unix and type=json are fixed in the path; GUID, deviceType and
     * DeviceID are appended after them.
     */
    @Headers("Content-Type:application/json")
    @POST("{mail}/Mail/messagesdetails?time=unix&type=json")
    Call<MessagesDetailsResponse> sendUserContactsListRequest(@Body MessageDetailsBodyRequest param,
                                                              @Path("mail") String param2,
                                                              @Query("GUID") String param3,
                                                              @Query("deviceType") String param4,
                                                              @Query("DeviceID") String param5);
    /////////////////////////////////////////////////////////////////////////  USER SIGNATURES ///////////////////////////////////////////////////////////////////////////

    @GET("{mail}/settings/signatures?time=unix&type=json&mobile=1&format=short")
    @Headers("Content-Type:application/json")
    Call<SettingSignatureJsonWrapper> getSignaturesRequest(@Path("mail") String mail,
                                                        @Query("GUID") String param2);

    /**
     * The signature name is path-encoded by Retrofit, so spaces and slashes in it are escaped
     * rather than splitting the path.
     */
    @PUT("{mail}/settings/signatures/{signatureName}?time=unix&type=json&mobile=1")
    @Headers("Content-Type:application/json")
    Call<SettingSignatureOneItem> updateSignatureRequest(@Body SettingSignatureOneItem one,
                                                         @Path("mail") String mail,
                                                         @Path("signatureName") String signatureName,
                                                         @Query("GUID") String param4);

    /**
     * Creates a signature on the collection path. The name comes only from the body.
     */
    @POST("{mail}/settings/signatures?time=unix&type=json&mobile=1")
    @Headers("Content-Type:application/json")
    Call<SettingSignatureOneItem> createSignatureRequest(@Body SettingSignatureOneItem one,
                                                      @Path("mail") String mail,
                                                      @Query("GUID") String param4);
    @HTTP(method = "DELETE", path = "{mail}/settings/signatures/{signatureName}?time=unix&type=json&mobile=1", hasBody = true)
    @Headers("Content-Type:application/json")
    Call<SettingSignatureOneItem> deleteSignatureRequest(@Body SettingSignatureOneItem one,
                                                      @Path("mail") String mail,
                                                      @Path("signatureName") String signatureName,
                                                      @Query("GUID") String param4);

    @GET("{mail}/settings/QuickResponses?time=unix&type=json&format=short ")
    @Headers("Content-Type:application/json")
    Call<SettingBunchQuickResponse> getQuickResponsesRequest(@Path("mail") String mail,
                                                          @Query("GUID") String param2);

    /**
     * The id fills {id} in the path. The fixed query values precede GUID.
     */
    @Headers("Content-Type:application/json")
    @PUT("{mail}/settings/QuickResponses/{id}?time=unix&type=json&format=short ")
    Call<SettingSingleQuickResponse> updateQuickResponsesRequest(@Body SettingSingleQuickResponse param,
                                                              @Path("mail") String param2,
                                                              @Path("id") String param3,
                                                              @Query("GUID") String param4);

    /**
     * Posts to the collection path, with the fixed query values followed by GUID.
     */
    @Headers("Content-Type:application/json")
    @POST("{mail}/settings/QuickResponses?time=unix&type=json&format=short ")
    Call<SettingSingleQuickResponse> saveQuickResponseRequest(@Body SettingSingleQuickResponse param,
                                                           @Path("mail") String param2,
                                                           @Tag String param3,
                                                           @Query("GUID") String param4);
    // A plain @DELETE may not carry a body, so the body-capable form is used
    @Headers("Content-Type:application/json")
    @HTTP(method = "DELETE", path = "{mail}/settings/QuickResponses/{id}?time=unix&type=json&format=short ", hasBody = true)
    Call<SettingSingleQuickResponse> deleteQuickResponsesRequest(@Body SettingSingleQuickResponse param,
                                                                 @Path("mail") String param2,
                                                                 @Path("id") String param3,
                                                                 @Query("GUID") String param4);

}
