/*
 * Inserts or replaces a MESSAGES row while keeping content the row already has. An insert on its
 * own URI builds an INSERT OR REPLACE statement. The first nine values are subqueries that read
 * the local id and the body, draft, original and content-loaded columns from the stored row with
 * the same message id. The caller's ContentValues supply the remaining columns as bound arguments.
 * A refresh of a message's metadata therefore does not wipe its loaded body or its local id.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InsertMessageOrUpdateItModel extends SQLiteTableProvider {

public static final String QUERY = "insert_message_or_update_it";
	
	public static final Uri URI = Uri
			.parse("content://com.alestra.ContentProviders.DataBaseContentProvider/MESSAGES/"
					+ QUERY);
	
	private static final String TAG = "com.norlatra.db.model.InsertMessageOrUpdateItModel";

	public InsertMessageOrUpdateItModel() {
		super("");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//Do Nothing
	}
	
	/**
	 * Fixed column-list prefix, with _id and eight content columns in an order that insert's
	 * VALUES part must mirror; the caller's columns are appended after it.
	 */
	public static final String MAIN_INSEER_QUERY;
	
	static{
		MAIN_INSEER_QUERY = "Insert or replace into messages" + "(" + "_id" + ", "
				+ DBConstants.MessageFields.BodyHTML
				+ "," + DBConstants.MessageFields.BodyText + ","
				+ DBConstants.MessageFields.BodyTextLowerCase
				+ "," + DBConstants.MessageFields.Draft + ","
				+ DBConstants.MessageFields.DraftHTML + ","
				+ DBConstants.MessageFields.OriginalText + ","
				+ DBConstants.MessageFields.OriginalHTML + ","
				+ DBConstants.MessageFields.IsContentLoaded;
	}
	
	@Override
	public long insert(SQLiteDatabase db, ContentValues values) {
		Set<String> columns = values.keySet();
		StringBuilder query = new StringBuilder();
		StringBuilder queryEnd = new StringBuilder();
		List<Object> bindArgs = new ArrayList<Object>();
		String mainBeginQuery = MAIN_INSEER_QUERY;
		query.append(mainBeginQuery);
		// One pass over the key set appends each column name, a matching "?" and its value, so
		// names, placeholders and arguments stay in the same order. For example, values
		// {MessageId:"m1", IsRead:1} add two columns, ",?,?" and args {"m1", 1}.
		for(String column: columns){
			query.append(',');
			query.append(column);
			
			queryEnd.append(',');
			queryEnd.append('?');
			bindArgs.add(values.get(column));
		}
		query.append(')');
		
		// If the values carry no message id, msgId is null and String.valueOf turns it into the
		// text "null" in each subquery.
		String msgId = values.getAsString(DBConstants.MessageFields.MessageId.getColumnName());
		
		// The local id is read from the stored row into the _id column, so a replaced row keeps
		// its rowid. With no stored match, all nine subqueries yield NULL.
		String localIdSubquery = createSubQueryFor(msgId, DBConstants.MessageFields.LocalId);
		String originalHTMLSubQuery = createSubQueryFor(msgId, DBConstants.MessageFields.OriginalHTML);
		String bodyHTMLSubQuery = createSubQueryFor(msgId, DBConstants.MessageFields.BodyHTML);
		String bodyTextSubQuery = createSubQueryFor(msgId, DBConstants.MessageFields.BodyText);
		String bodyTextLowerCaseSubQuery = createSubQueryFor(msgId, DBConstants.MessageFields.BodyTextLowerCase);
		String draftHTMLSubQuery = createSubQueryFor(msgId, DBConstants.MessageFields.DraftHTML);
		String draftSubQuery = createSubQueryFor(msgId, DBConstants.MessageFields.Draft);
		String originalTextSubQuery = createSubQueryFor(msgId, DBConstants.MessageFields.OriginalText);
		String isContentLoadedSubQuery = createSubQueryFor(msgId, DBConstants.MessageFields.IsContentLoaded);
		
		
		// The nine subqueries must follow the prefix's column order exactly: _id, BodyHTML,
		// BodyText, BodyTextLowerCase, Draft, DraftHTML, OriginalText, OriginalHTML,
		// IsContentLoaded.
		query.append("VALUES(");
		query.append(localIdSubquery);
		query.append(',');
		query.append(bodyHTMLSubQuery);
		query.append(',');
		query.append(bodyTextSubQuery);
		query.append(',');
		query.append(bodyTextLowerCaseSubQuery);
		query.append(',');
		query.append(draftSubQuery);
		query.append(',');
		query.append(draftHTMLSubQuery);
		query.append(',');
		query.append(originalTextSubQuery);
		query.append(',');
		query.append(originalHTMLSubQuery);
		query.append(',');
		query.append(isContentLoadedSubQuery);
		query.append(queryEnd);
		query.append(')');
		
		Log.d(TAG, query.toString());
		
		db.execSQL(query.toString(), bindArgs.toArray());
		// The result is 0, not the new row id.
		return 0;
	}
	
	/**
	 * Returns a parenthesised scalar subquery that reads one column of the stored row. LIKE
	 * compares ASCII letters without regard to case and treats % and _ in the id as wildcards; if
	 * several rows match, the first one found is used.
	 */
	private String createSubQueryFor(String msgId, Field field) {
		// Quotes are doubled so the id stays inside the SQL string literal
		String escapedMsgId = String.valueOf(msgId).replace("'", "''");
		String prepareQuery = "Select " + field.getColumnName() + " FROM MESSAGES WHERE " + DBConstants.MessageFields.MessageId + " LIKE '" + escapedMsgId + "'"; 
		return "(" + prepareQuery + ")";
	}
}
