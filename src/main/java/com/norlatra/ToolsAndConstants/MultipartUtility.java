package com.norlatra.ToolsAndConstants;

import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

/**
 * This utility class provides an abstraction layer for sending multipart HTTP
 * POST requests to a web server.
 *
 */
public class MultipartUtility {
    /**
     * The body is split on this boundary, so it must not occur inside any part's content.
     */
    private final String m_strBoundary;
    private final static String LINE_FEED = "\r\n";
    private AttachmentUploaderService.UploadFileTask m_CurrentTask;
    private BasicsNetworkWrapper.IMultiPartRequestStatus m_StatusListener;
    private HttpURLConnection m_HttpConn;
    private String m_strCharset;
    private OutputStream m_OutputStream;
    private PrintWriter m_Writer;

    /**
     * This constructor initializes a new HTTP POST request with content type
     * is set to multipart/form-data
     *
     * @param task          listener for upload progress
     * @param strRequestURL
     * @param charset
     * @param strBoundary
     * @param taskServise   upload task checked for cancellation
     * @throws IOException
     */
    public MultipartUtility(BasicsNetworkWrapper.IMultiPartRequestStatus task, String strRequestURL, String charset, String strBoundary, AttachmentUploaderService.UploadFileTask taskServise)
            throws IOException {
        m_strCharset = charset;
        m_strBoundary = strBoundary;
        m_CurrentTask = taskServise;
        m_StatusListener = task;

        URL url = new URL(strRequestURL);
        m_HttpConn = (HttpURLConnection) url.openConnection();
        m_HttpConn.setDoOutput(true); // indicates POST method
        m_HttpConn.setDoInput(true);
        // Chunked streaming with the default chunk size sends the body as it is written. No
        // Content-Length is needed, and the whole file is never held in memory.
        m_HttpConn.setChunkedStreamingMode(0);

        m_HttpConn.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + m_strBoundary);
        // Opening the output stream connects here, so URL or network failures surface as an
        // IOException from the constructor.
        m_OutputStream = m_HttpConn.getOutputStream();
        // PrintWriter auto-flush applies only to println, printf and format, not append, hence the
        // explicit flush calls.
        m_Writer = new PrintWriter(new OutputStreamWriter(m_OutputStream, m_strCharset),
                true);
    }

    /**
     * Adds a form field to the request
     *
     * @param strName  field name
     * @param strValue field value
     */
    public void addFormField(String strName, String strValue) {
        // Each part is laid out as boundary line, headers, blank line, content, CRLF.
        m_Writer.append("--" + m_strBoundary).append(LINE_FEED);
        m_Writer.append("Content-Disposition: form-data; name=\"" + strName + "\"")
                .append(LINE_FEED);
        m_Writer.append("Content-Type: text/plain; charset=" + m_strCharset).append(
                LINE_FEED);
        m_Writer.append(LINE_FEED);
        m_Writer.append(strValue).append(LINE_FEED);
        m_Writer.flush();
    }

    /**
     * Adds a upload file section to the request
     *
     * @param strFieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile    a File to be uploaded
     * @param imageFileName
     * @throws IOException
     */
    public boolean addFilePart(String strFieldName, File uploadFile, String imageFileName)
            throws IOException {

        // The overload below closes this stream once it has read it.
        FileInputStream inStream = new FileInputStream(uploadFile);
        return addFilePart(strFieldName, inStream, uploadFile.length(), imageFileName);

    }

    /**
     * Adds a upload file section to the request
     *
     * @param strFieldName  - name attribute in <input type="file" name="..." />
     * @param uploadStream  - a InputStream for to be uploaded
     * @param fileSize
     * @param imageFileName
     * @return false if the upload task was canceled before the whole stream was sent
     * @throws IOException
     */
    public boolean addFilePart(String strFieldName, InputStream uploadStream, long fileSize, String imageFileName)
            throws IOException {

        m_Writer.append("--" + m_strBoundary).append(LINE_FEED);
        m_Writer
                .append(
                        "Content-Disposition: form-data; name=\"" + strFieldName
                                + "\"; filename=\"" + imageFileName + "\"")
                .append(LINE_FEED);
        m_Writer.append(
                "Content-Type: "
                        + URLConnection.guessContentTypeFromName(imageFileName))
                .append(LINE_FEED);
        m_Writer.append(LINE_FEED);
        // The headers must be flushed before raw bytes go straight to m_OutputStream, or the file
        // bytes would overtake the buffered headers.
        m_Writer.flush();

        byte[] data = new byte[4096];
        long uploadedSize = 0;
        int nRead;
        boolean completed = true;
        // Cancellation is checked after each chunk of up to 4096 bytes is written, so one chunk
        // may still be sent after cancel. Progress reports cumulative bytes, not a fraction.
        while ((nRead = uploadStream.read(data)) != -1) {
            uploadedSize += nRead;
            m_OutputStream.write(data, 0, nRead);
            if (m_CurrentTask != null && m_CurrentTask.isCanceled()) {
                Log.i("LogUploadAtt", "m_CurrentTask.isCanceled() >>> true");
                completed = false;
                break;
            }
            if (m_StatusListener != null) {
                m_StatusListener.onProgress(uploadedSize);
            }
            Log.i("LogUploadAtt", "addFilePart() fileName:" + imageFileName + " uploaded: " + fileSize + "/" + uploadedSize);
        }

        m_OutputStream.flush();
        IOUtils.closeQuietly(uploadStream);

        // CRLF ending the file content. It is written even after a cancel, so the part is still
        // terminated.
        m_Writer.append(LINE_FEED);
        m_Writer.flush();

        return completed;
    }

    /**
     * Sends an empty field name. Note that the argument order differs from the other overloads.
     */
    public boolean addFilePart(String imageFileName, long fileSize, InputStream uploadStream) throws IOException {
        return addFilePart("", uploadStream, fileSize, imageFileName);
    }


    /**
     * Writes the closing boundary and closes the request body.
     *
     * @return the connection, ready for reading the server's response
     * @throws IOException
     */
    public HttpURLConnection execute() throws IOException {
        // The closing boundary carries a trailing "--". Closing the writer also closes the output
        // stream and ends the body, so no part can be added afterwards.
        m_Writer.append("--" + m_strBoundary + "--").append(LINE_FEED);
        m_Writer.close();

        return m_HttpConn;

    }

}
