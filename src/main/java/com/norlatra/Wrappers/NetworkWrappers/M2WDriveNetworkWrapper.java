package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.ErrorResponseUploadFile;
import com.norlatra.retrofitHelper.netModel.FileRequestBody;
import com.norlatra.retrofitHelper.netModel.MultipartFile;
import com.norlatra.retrofitHelper.netModel.ResponseUploadFile;
import com.norlatra.retrofitHelper.netModel.driveModel.DriveRootModel;
import com.norlatra.retrofitHelper.netModel.driveModel.RequestDeleteRoot;
import com.norlatra.retrofitHelper.netModel.driveModel.RequestFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>
 * This class is similar to a wrapper that gives
 * Mail2World "M2WDrive" services,
 * such as fetching list of files,
 * uploading a file and deleting a file.
 * </p>
 */

public class M2WDriveNetworkWrapper extends BasicsNetworkWrapper
{
	private ArrayList<FileInM2WDrive> m_arrFilesInM2WDrive = null;
	public String uploadedFileId = "";

	public ArrayList<FileInM2WDrive> getFileList() {
		return m_arrFilesInM2WDrive;
	}

	/**
	 * @param context - Context for fetching list of file in Mail2World drive
	 * @param mail2WorldAccountEmail - The email address of the user in the Mail2world system
	 * @param mail2WorldToken - The token of the user in the Mail2world system.
	 * @return true if successful, else operation fails.
	 */
	public boolean sendFileListRequest(Context context, final String mail2WorldAccountEmail, final String mail2WorldToken, long memberId) {
		// Cleared so getFileList() is null unless this request succeeds.
		m_arrFilesInM2WDrive = null;
		if(!isInternetConnected()) {
			getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		}

		Call<DriveRootModel> driveRootModelCall = getDriveRootModelCall(context, mail2WorldAccountEmail, mail2WorldToken, memberId);
		try {
			Response<DriveRootModel> response = driveRootModelCall.execute();
			if (new NotAuthorizedUserInterceptor(memberId, mail2WorldAccountEmail).processNotAuthorizedError(response.code())) {
				getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
				return false;
			} else if (200 == response.code()) {
				m_arrFilesInM2WDrive = getFileInM2WDrives(context, response.body());
				return true;
			}
		} catch (IOException e) {
			obtainError(context, e);
			e.printStackTrace();
		}
		return false;
	}

	private Call<DriveRootModel> getDriveRootModelCall(Context context, String accountEmail, String accountToken, long memberId) {
		// The language is read twice, once for the comparison and again for the value actually
		// sent.
		String str = M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId();
		// the server expects "he" for Hebrew instead of "iw"
		boolean isFullLangIdEqualsIw = str.equals("iw");
		String lang = isFullLangIdEqualsIw ? "he" : M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId();
		return getMail2WorldApi(context, memberId).sendFileListRequestM2W(accountEmail, accountToken, "1", lang, "1", mAndroidID, mRegisteredGCMDeviceId);
	}

	/**
	 * An empty or missing entry list still counts as success but records a "no files" reason. A
	 * null entry yields an empty list, never null.
	 */
	private ArrayList<FileInM2WDrive> getFileInM2WDrives(Context context, DriveRootModel driveRootModel) {
		List<FileInM2WDrive> entry = driveRootModel.getFeed().getEntry();
        if(entry == null || entry.isEmpty()) {
            getErrorMsgCollector().setErrorReason(context.getString(R.string.toast_no_file_in_drive));
        } else {
			for(FileInM2WDrive file : entry) {
				String path = file.getFileThumbnailUrl();
				// Turns JSON-escaped slashes into plain ones, for example "a\/b.png" becomes
				// "a/b.png". A file with a null thumbnail URL would throw here.
				String newPath = path.replace("\\/", "/");
				file.setFileThumbnailUrl(newPath);
			}
		}
		return entry == null ? new ArrayList<FileInM2WDrive>() : new ArrayList<>(entry);
	}

	/**
	 * A method that request to upload a new file to the Mail2world system
	 * @param context - Context for uploading the file
	 * @param mail2WorldAccountEmail - The email address of the user in the Mail2world system
	 * @param mail2WorldToken - The token of the user in the Mail2world system.
	 * @param fileUri - Uri of file for uploading
	 * @return true if successful, else operation fails.
	 */
	public boolean sendUploadFileRequestF(Context context, String mail2WorldAccountEmail, String mail2WorldToken, long memberId, String fileUri) {
		if (!isInternetConnected()) {
			getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		}

		// Unlike the other requests, this one clears the file list only after the connectivity
		// check.
		m_arrFilesInM2WDrive = null;
		// The outer catch swallows any failure, such as a bad path or a JSON parse error on the
		// 409 body, and returns false without setting an error reason.
		try {
			Uri uri = Uri.parse(fileUri);
			if(uri == null) {
				return false;
			}
			Call<ResponseUploadFile> responseBodyCal = getResponseBodyCal(context, mail2WorldAccountEmail, mail2WorldToken, memberId, new File(uri.getPath()));
			try {
				Response<ResponseUploadFile> response = responseBodyCal.execute();
				if (new NotAuthorizedUserInterceptor(memberId, mail2WorldAccountEmail).processNotAuthorizedError(response.code())) {
					getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
					return false;
				} else if (response.isSuccessful()) {
					// uploadedFileId is only assigned on success or 409, so after any other
					// failure it keeps the value from an earlier upload.
					uploadedFileId = response.body().getFile().getId();
					return true;
				} else if (response.code() == 409) {
					// the file already exists in the drive; take its id from the error body
					Reader jsonReader = response.errorBody().charStream();
					Gson gson = new Gson();
					ErrorResponseUploadFile errorResponseUploadFile = gson.fromJson(jsonReader, ErrorResponseUploadFile.class);
					uploadedFileId = errorResponseUploadFile.getFile().getId();
					getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.THE_FILE_EXISTS_IN_DRIVE, context));
					return false;
				}
			} catch (final IOException e) {
				obtainError(context, e);
				e.printStackTrace();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The file is sent as the multipart part named "image", with JSON metadata carrying a
	 * content-derived client id.
	 */
	private Call<ResponseUploadFile> getResponseBodyCal(Context context, String mail2WorldAccountEmail, String mail2WorldToken, long memberId, File file) {
		MediaType mediaType = MediaType.parse("multipart/form-data");
		RequestBody requestBody = RequestBody.create(mediaType, file);
		MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

		new AppSettings(context).getAppID();
		FileRequestBody fileRequestBody = new FileRequestBody();
		MultipartFile multipartFile = new MultipartFile();

		multipartFile.setName(file.getName());
		multipartFile.setClId(getUUIDfromFile(file));
		fileRequestBody.setFile(multipartFile);
		fileRequestBody.setEmail(mail2WorldAccountEmail);
		fileRequestBody.setToken(mail2WorldToken);
		// Refreshes mAndroidID before the call. This upload uses the sync REST service and passes
		// the email in place of the GCM device id.
		mAndroidID = Utils.getDeviceId(context);

		return M2WRestApiService.createM2WSyncRestService().sendUploadFile(fileRequestBody, body, "1", mAndroidID, mail2WorldAccountEmail);
	}


	/**
	 * Builds a name-based UUID from the whole file content, so identical files give the same id.
	 * The entire file is loaded into memory, and the length is cast to int.
	 */
	private String getUUIDfromFile(File file) {
		int size = (int) file.length();
		byte[] bytes = new byte[size];
		try {
			BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
			// A single read() may return fewer bytes than requested. If it does, or if reading
			// fails, the zero-filled rest of the buffer still feeds the UUID.
			buf.read(bytes, 0, bytes.length);
			buf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		UUID uuid = UUID.nameUUIDFromBytes(bytes);
		String uuidVal = uuid.toString();
		Log.d("getUUIDfromFile", "getUUIDfromFile " + uuidVal);
		return uuidVal;
	}


	/**
	 * A method that send a delete file request to the Mail2world system.
	 * @param mail2worldAccountEmail - The email address of the user in the Mail2world system
	 * @param mail2worldToken - The token of the user in the Mail2world system.
	 * @param memberId -  The unique member identifier of the user in the Mail2World system.
	 * @param fileId - ID of the file for deleting
	 * @return true if successful, else operation fails.
	 */
	public boolean sendDeleteFileRequest(Context context, String mail2worldAccountEmail, String mail2worldToken, long memberId, String fileId) {
		// Any delete attempt invalidates the cached file list, even before the connectivity check.
		m_arrFilesInM2WDrive = null;
		if (!isInternetConnected()) {
			getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		}

		Call<Void> voidCall = getVoidCall(context, mail2worldAccountEmail, mail2worldToken, memberId, fileId);
		try {
			Response<Void> response = voidCall.execute();
			if (new NotAuthorizedUserInterceptor(memberId, mail2worldAccountEmail).processNotAuthorizedError(response.code())) {
				getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
				return false;
			} else {
				// Any 2xx status counts as a successful delete.
				return response.isSuccessful();
			}
		} catch (final IOException e) {
			obtainError(context, e);
			e.printStackTrace();
		}
		return false;
	}

	private Call<Void> getVoidCall(Context context, String mail2worldAccountEmail, String mail2worldToken, long memberId, String fileId) {
		RequestDeleteRoot requestDeleteRoot = new RequestDeleteRoot();
		RequestFile file = new RequestFile();
		file.setFileId(fileId);
		requestDeleteRoot.setRequestFile(file);
		// The file id is sent both in the request body and as a separate argument.
		return getMail2WorldApi(context, memberId).sendDeleteFileRequest(requestDeleteRoot, mail2worldAccountEmail, fileId, mail2worldToken, "1", mAndroidID, mRegisteredGCMDeviceId);
	}
}
