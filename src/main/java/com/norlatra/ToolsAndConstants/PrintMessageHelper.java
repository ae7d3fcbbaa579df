/*
 * Builds an HTML table summarising one message for printing: a date and subject row, the account's
 * name and address, the sender with an avatar icon, the sender's domain, date and time,
 * From/To/CC/BCC rows and one row per attachment. The constructor does all the work: it empties an
 * image folder on external storage, writes the avatar and attachment icons there as PNG files,
 * looks up the account by the message's member id and then appends every row to one shared buffer.
 * The image rows point at those files by file URI, so the icons are written before any row is
 * built, and getTableWithAdditionalInfo only returns the finished markup.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Message;
import com.norlatra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PrintMessageHelper {

  private static final String IMG_AVATAR_NAME = "print_avatar.png";

  /**
   * Opens a two-column table: the narrow first column holds labels or icons, the wide second one
   * holds the values.
   */
  private static final String START_TABLE =
    "<table bgcolor=\"#FFFFFF\" style=\"undefined;table-layout: fixed; width: 100%\">\n"
      + "<colgroup>\n"
      + "<col style=\"width: 13%\">\n"
      + "<col style=\"width: 87%\">\n"
      + "</colgroup>\n";
  private static final String END_TABLE = "</table>";

  private static final String FOLDER_IMG_NAME = "ImgPrintM2W";
  private static final String IMG_ATTACH_NAME = "message_preview_attach_icon.png";

  /**
   * Accumulates the markup; it starts with START_TABLE in the constructor and gets END_TABLE at
   * the end of generateTable, so it is a complete table once construction returns.
   */
  private StringBuffer m_sbHeaderTableHTMLInfo;

  private Message m_message;
  private Context m_context;

  public PrintMessageHelper(Message message, Context context) {
    this.m_message = message;
    this.m_context = context;

    m_sbHeaderTableHTMLInfo = new StringBuffer(START_TABLE);

    //****************************
    // Clear image folder
    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
      + File.separator + FOLDER_IMG_NAME);

    // Only the files inside the folder are deleted while the folder itself stays, so each print
    // starts from just the two icons written below.
    if (dir.isDirectory()) {
      String[] children = dir.list();
      if (children != null) {
        for (int i = 0; i < children.length; i++) {
          new File(dir, children[i]).delete();
        }
      }
    }

    dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
      + File.separator + FOLDER_IMG_NAME);

    boolean success = true;
    // If the folder cannot be created no icons are written, but the rows built later still point
    // at their paths.
    if (!dir.exists()) {
      success = dir.mkdir();
    }

    if (success) {
      //Create avatar image
      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.print_avatar);
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()
          + File.separator + FOLDER_IMG_NAME + File.separator + IMG_AVATAR_NAME);
        // For PNG the quality value 100 has no effect, since the format is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      //Create attachment image
      bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.message_preview_attach_icon);
      out = null;
      try {
        out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()
          + File.separator + FOLDER_IMG_NAME + File.separator + IMG_ATTACH_NAME);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    AccountEngine multiEngine = new AccountEngine();
    // The account tied to the message's member id supplies the name and address shown in the
    // header row.
    Account multi_actualForMessage = multiEngine.getAccountByMemberId(message.getMemberId());

    generateTable(multi_actualForMessage, message);
  }

  private void generateTable(Account multi_accont, Message message) {
      // Row order is fixed: date and subject, account name with the address in angle brackets, a
      // separator, the subject on a grey band, then sender details, recipients, attachments and a
      // closing separator.
      m_sbHeaderTableHTMLInfo.append(
              "<tr>\n"
                      + "    <td align=\"center\">"
                      + DateUtils.getDateWithoutTime(m_context, m_message.getDateReceived())
                      + "</td>\n"
                      + "    <td align=\"center\">" + escapeHtml(String.valueOf(message.getSubjectDisplayText())) + "</td>\n"
                      + "  </tr>");
    m_sbHeaderTableHTMLInfo.append("<tr>\n    <td colspan=\"2\" style=\"padding-left: 1%;\">"
      + "ACME POST" + " - ");
    // String.valueOf turns a null name or address into the text null before escaping, so this row
    // always has content.
    m_sbHeaderTableHTMLInfo.append(escapeHtml(String.valueOf(multi_accont.getFirstName()))).append(" ")
      .append(escapeHtml(String.valueOf(multi_accont.getLastName())));
    m_sbHeaderTableHTMLInfo.append(" &lt;");
    m_sbHeaderTableHTMLInfo.append(escapeHtml(String.valueOf(multi_accont.getAccountEmail())));
    m_sbHeaderTableHTMLInfo.append("&gt;");
    m_sbHeaderTableHTMLInfo.append("</td>\n  </tr>");
      addHorizontalLine(false);
      //Start mail info
      m_sbHeaderTableHTMLInfo.append("<tr>\n    <td bgcolor=\"#DDDDDD\" colspan=\"2\" style=\"padding-left: 1%;\">"
              + escapeHtml(String.valueOf(message.getSubjectDisplayText())) + "</td>\n  </tr>");
      // The avatar row keeps the icon at its natural size, because isFirsImg is false here.
      addRowWithImg(IMG_AVATAR_NAME, m_message.getFromDisplayText(m_context).toString(), false);

    if (m_message.getFromEmail() != null && m_message.getFromEmail().contains("@")) {
      addRow("", m_message.getFromEmail().split("@")[1], false);
    }

    // The received date appears twice on one row, first without the time and then in the format
    // that includes it.
    addRow("", DateUtils.getDateWithoutTime(m_context, m_message.getDateReceived())
      + " "
      + DateUtils.getDateWithTime(m_context,m_message.getDateReceived()), true);
    addRow(m_context.getString(R.string.from), m_message.getFromEmail(), true);

    // To, CC and BCC rows are added only when the value is not an empty string; the getters must
    // not return null here, since equals is called on their result.
    if (!m_message.getToEmail().equals("")) {
      addRow(m_context.getString(R.string.to), m_message.getToEmail(), true);
    }

    if (!m_message.getCC().equals("")) {
      addRow(m_context.getString(R.string.cc), m_message.getCC(), true);
    }

    if (!m_message.getBCC().equals("")) {
      addRow(m_context.getString(R.string.bcc), m_message.getBCC(), true);
    }

    //Attachments
    if (m_message.getHasAttachment()) {
      // Attachments are loaded only when the message's flag says it has any; each becomes a row
      // with the attachment icon and the original file name followed by its readable size in
      // parentheses.
      ArrayList<Attachment> list = (ArrayList<Attachment>) new AttachmentEngine(m_context).getAttachmentsForMessage(m_context,
        m_message.getMessageId());

      if (list.size() > 0) {
        for (Attachment att : list) {
          addRowWithImg(IMG_ATTACH_NAME, att.getOriginalFileName() + " (" + Utils.getHumanReadableFileSize(att.getSize()) + ")", true);
        }
      }
    }

      addHorizontalLine(true);

    m_sbHeaderTableHTMLInfo.append(END_TABLE);
  }

  /**
   * false draws the separator under the account row; true draws the dotted rule that closes the
   * details block.
   */
  private void addHorizontalLine(boolean dottedLine) {
      if(!dottedLine) {
          m_sbHeaderTableHTMLInfo.append("<tr><td colspan=\"2\"><hr style=\"display: block;\n"
                  + "    border-top: dotted 1px;\n"
                  + "    margin-top: 0.5em;\n"
                  + "    margin-bottom: 0.5em;\n"
                  + "    margin-left: auto;\n"
                  + "    margin-right: auto;\n"
                  + "    border-style: inset;\n"
                  + "    border-width: 2px;\"></td></tr>");
      }else{
          m_sbHeaderTableHTMLInfo.append("<tr><td colspan=\"2\"><hr style=\"border: 1px dotted #555;\n"
                  + "    border-style: none none dotted; \n"
                  + "    color: #fff; \n"
                  + "    background-color: #fff;\"></td></tr>");
      }
  }

  /**
   * what is appended without escaping, so it should hold only resource strings or empty text;
   * value is HTML-escaped, and addPadding adds bottom padding to both cells.
   */
  private void addRow(String what, String value, boolean addPadding){
    if (addPadding) {
      m_sbHeaderTableHTMLInfo.append("<tr>\n    <td align=\"right\" style=\" padding-bottom: 1em;\">");
    } else {
      m_sbHeaderTableHTMLInfo.append("<tr>\n    <td align=\"right\">");
    }

    m_sbHeaderTableHTMLInfo.append(what);

    if (addPadding) {
      m_sbHeaderTableHTMLInfo.append("</td>\n    <td align=\"left\" style=\"padding-left: 1%; padding-bottom: 1em;\">");
    } else {
      m_sbHeaderTableHTMLInfo.append("</td>\n    <td align=\"left\" style=\"padding-left: 1%;\">");
    }

    m_sbHeaderTableHTMLInfo.append(escapeHtml(value));
    m_sbHeaderTableHTMLInfo.append("</td>\n  </tr>");
  }

  /**
   * Null stays null, and StringBuffer.append then writes the text null; otherwise
   * TextUtils.htmlEncode replaces characters such as <, >, & and quotes with entities.
   */
  private static String escapeHtml(String s) {
    return s == null ? null : TextUtils.htmlEncode(s);
  }

  /**
   * The icon's src is a file URI to the copy written in the constructor; isFirsImg limits the icon
   * to half height and is passed as true for attachment rows.
   */
  private void addRowWithImg(String imgName, String text, boolean isFirsImg) {
    m_sbHeaderTableHTMLInfo.append("<tr>\n    <td align=\"right\">");
    m_sbHeaderTableHTMLInfo.append("<img alt=\"Logo\" src=\"");

    File imgPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
      + File.separator + FOLDER_IMG_NAME + File.separator + imgName);
    Uri myImgUri = Uri.fromFile(imgPath);
    m_sbHeaderTableHTMLInfo.append(myImgUri.toString());

    if (isFirsImg) {
      m_sbHeaderTableHTMLInfo.append("\" style=\"height: 50%\"/>");
    } else {
      m_sbHeaderTableHTMLInfo.append("\"/>");
    }

    m_sbHeaderTableHTMLInfo.append("</td>\n    <td valign=\"bottom\" style=\"padding-left: 1%;\">");
    m_sbHeaderTableHTMLInfo.append(escapeHtml(text));
    m_sbHeaderTableHTMLInfo.append("</td>\n  </tr>");
  }

  /**
   * Returns the table built in the constructor; repeated calls give the same markup.
   */
  public String getTableWithAdditionalInfo() {
    return m_sbHeaderTableHTMLInfo.toString();
  }
}
