/*
 * Gives the app one shared gateway to several SQLite files: a local store with a bundled
 * dictionary file attached, a progress store, and a switchable contents database of words grouped
 * by chapter number (idex_no). The constructor copies the bundled db4.sqlite asset out on first
 * run, opens local.sqlite and progress.sqlite, attaches the copy as readonly, and creates any
 * missing tables and indexes. setContentsDB must run before any method that reads the words table,
 * and it attaches progress.sqlite so word queries can left-join the knowns table. Known marks,
 * totals and last-day dates are keyed by user id, textbook number and textbook vocabulary number,
 * while search history and notifications live in local.sqlite.
 */
package com.talnoria.newbizpen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylazo.mireza.sdk.SDKWordListItem;
import com.google.common.base.Strings;
import com.talnoria.newbizpen.db.data.DicSample;
import com.talnoria.newbizpen.db.data.DicSearch;
import com.talnoria.newbizpen.db.data.KnownVoca;
import com.talnoria.newbizpen.db.data.Notification;
import com.talnoria.newbizpen.db.data.Voca;
import com.talnoria.newbizpen.db.data.VocaProgress;
import com.talnoria.newbizpen.db.data.VocaTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class DBPool {
	/**
	 * Stored in knowns.known as 1 for VocaKnown and 0 for VocaNotKnown by checkVocaAsKnown.
	 */
	public enum VocaKnownOrNot {
		VocaNotKnown, VocaKnown
	};

	/**
	 * Connection to local.sqlite, which holds the notifications and dictionary (search history)
	 * tables and has db4.sqlite attached under the schema name readonly.
	 */
	private SQLiteDatabase _local;
	/**
	 * Connection to progress.sqlite with the progress, knowns and lastdays tables, all keyed by
	 * user_id, txbk_no and txbk_voca_no.
	 */
	private SQLiteDatabase _progress;
	/**
	 * Null until setContentsDB is first called, so every words query before that throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase contentsDB;
	/**
	 * Path of the open contentsDB, compared in setContentsDB so the same file is not reopened and
	 * re-attached.
	 */
	private String contentDbPath;
	private static DBPool _dbpool;
	private Context mContext;

	private final int NUM_TITLES = 42;
	private final int NUM_DAYS = 30;
	/**
	 * Used both as the row count at which insertDicSearch starts recycling old search rows and as
	 * the row limit of getDicSearchs.
	 */
	private final int NUM_DICSEARCH = 100;

	/**
	 * Every path is under the app's private files directory; the three database files are fixed
	 * names there.
	 */
	public DBPool(Context context) {
		String localPath = context.getFilesDir().getAbsolutePath()
				+ "/local.sqlite";
		String dbPath = context.getFilesDir().getAbsolutePath() + "/db4.sqlite";
		String progressDbPath = context.getFilesDir().getAbsolutePath()
				+ "/progress.sqlite";

		mContext = context;

		// The asset is copied only once; later runs reuse the copy even if the asset changes.
		if (!new File(dbPath).exists()) {
			try (InputStream in = context.getAssets().open("db4.sqlite");
					OutputStream out = new FileOutputStream(new File(dbPath))) {
				// Streams the asset in 4 KB chunks, writing only the count bytes each read
				// returned, until read signals end of stream with -1.
				byte[] buffer = new byte[4096];
				while (true) {
					int count = in.read(buffer);
					if (count == -1)
						break;
					out.write(buffer, 0, count);
				}
			} catch (Exception ex) {
				// Removes a partly written copy so the exists check retries the copy on the next
				// construction instead of keeping a truncated file.
				new File(dbPath).delete();
			}
		}

		// CREATE_IF_NECESSARY makes a fresh empty file on first launch; NO_LOCALIZED_COLLATORS
		// skips creating the locale collation table.
		_local = SQLiteDatabase.openDatabase(localPath, null,
				SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		_progress = SQLiteDatabase.openDatabase(progressDbPath, null,
				SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Attaching lets queries on _local reach tables of db4.sqlite by unqualified name, since
		// SQLite searches main first and then attached databases.
		_local.execSQL("attach database ? as readonly", new String[] { dbPath });
		// Every create statement uses if not exists, so rebuilding the pool on each launch leaves
		// existing data untouched.
		_local.execSQL("create table if not exists progress"
				+ "(_id integer primary key autoincrement,"
				+ " part integer not null," + " ordr integer not null,"
				+ " finished integer not null" + ")");
		_local.execSQL("create index if not exists idx_progress1 on progress"
				+ "(_id)");

		_local.execSQL("create table if not exists notifications"
				+ "(_id integer primary key autoincrement,"
				+ " is_on integer not null," + " dow integer not null,"
				+ " hour integer not null," + " minute integer not null,"
				+ " name TEXT not null" + ")");

		_local.execSQL("create table if not exists dictionary"
				+ "(_id integer primary key autoincrement,"
				+ " search_text TEXT not null," + " is_sample integer not null,"
				+ " cnt integer not null,"
				+ " creatd_time datetime default creatd_timestamp,"
				+ " update_time datetime default creatd_timestamp,"
				+ " dic_type TEXT not null" + ")");

		// Indexes search_text because getCntDicSearch looks rows up by exact search text.
		_local.execSQL("create index if not exists idx_dictionary1 on dictionary"
				+ "(search_text)");

		_progress.execSQL("create table if not exists progress"
				+ "(_id integer primary key autoincrement,"
				+ " known integer not null," + " total integer not null,"
				+ " user_id TEXT not null," + " txbk_no integer not null,"
				+ " txbk_voca_no integer not null" + ")");

		// Matches the user, textbook and vocabulary-set filter that every progress lookup in this
		// class uses.
		_progress.execSQL("create index if not exists idx_progress1 on progress"
				+ "(user_id,txbk_no,txbk_voca_no)");

		_progress.execSQL("create table if not exists knowns"
				+ "(_id integer primary key autoincrement,"
				+ " updown_id integer not null," + " known integer not null,"
				+ " idex_no integer not null," + " user_id TEXT not null," + " txbk_no integer not null,"
				+ " txbk_voca_no integer not null" + ")");

		// The lookup filters of checkVocaAsKnown and the count methods use these column sets.
		_progress.execSQL("create index if not exists idx_knowns_1 on knowns"
				+ "(updown_id)");
		_progress.execSQL("create index if not exists idx_knowns_2 on knowns"
				+ "(user_id,updown_id,idex_no,txbk_no,txbk_voca_no)");
		_progress.execSQL("create index if not exists idx_knowns_3 on knowns"
				+ "(user_id,updown_id,txbk_no,txbk_voca_no)");

		_progress.execSQL("create table if not exists lastdays"
				+ "(_id integer primary key autoincrement,"
				+ " idex_no integer not null," + " date TEXT not null,"
				+ " user_id TEXT not null," + " txbk_no integer not null,"
				+ " txbk_voca_no integer not null" + ")");

		_progress.execSQL("create index if not exists idx_lastdays1 on lastdays"
				+ "(idex_no,user_id,txbk_no,txbk_voca_no)");

	}

	/**
	 * The first caller's context builds the pool; later calls return the same object and ignore
	 * their context.
	 */
	public static DBPool getInstance(Context context) {
		if (_dbpool == null)
			_dbpool = new DBPool(context);
		return _dbpool;
	}

	/**
	 * Only drops the static reference, so the next getInstance call builds a new pool, opening the
	 * files and rerunning the schema setup; the open connections are not closed here.
	 */
	public static void disposeInstance() {
		_dbpool = null;
	}

	/**
	 * Upsert of one lastdays row per user, textbook, vocabulary set and chapter: an existing row
	 * gets the new date, otherwise a row is inserted.
	 */
	public void checkLastDays(String userID, String txbkNo, String txbkVocaNo,
			int axisValue, String lastDays) {
		Cursor cur_lastdays = _progress
				.rawQuery(
						"select * from lastdays where user_id = ? and txbk_no = ? and txbk_voca_no = ? and idex_no = ? limit 1",
						new String[] { userID, txbkNo, txbkVocaNo,
								String.valueOf(axisValue) });
		if (cur_lastdays.moveToFirst()) {
			_progress
					.execSQL(
							"update lastdays set date = ? where user_id = ? and txbk_no = ? and txbk_voca_no = ? and idex_no = ?",
							new String[] { lastDays, userID, txbkNo,
									txbkVocaNo, String.valueOf(axisValue) });

		} else {
			ContentValues vals = new ContentValues();
			vals.put("user_id", userID);
			vals.put("idex_no", axisValue);
			vals.put("date", lastDays);
			vals.put("txbk_no", txbkNo);
			vals.put("txbk_voca_no", txbkVocaNo);

			_progress.insert("lastdays", null, vals);
		}

		cur_lastdays.close();
	}

	/**
	 * Unlike checkLastDays this never inserts; with no matching row nothing changes, so
	 * checkLastDays must have created the row first.
	 */
	public void updateLastDays(String userID, String txbkNo,
			String txbkVocaNo, int axisValue, String lastDays) {
		Cursor cur_lastdays = _progress
				.rawQuery(
						"select * from lastdays where user_id = ? and txbk_no = ? and txbk_voca_no = ? and idex_no = ? limit 1",
						new String[] { userID, txbkNo, txbkVocaNo,
								String.valueOf(axisValue) });
		if (cur_lastdays.moveToFirst()) {
			_progress
					.execSQL(
							"update lastdays set date = ? where user_id = ? and txbk_no = ? and txbk_voca_no = ? and idex_no = ?",
							new String[] { lastDays, userID, txbkNo,
									txbkVocaNo, String.valueOf(axisValue) });
		}
		cur_lastdays.close();

	}

	/**
	 * Returns the stored date text, or null when no row exists for that key.
	 */
	public String getLastDays(String userID, String txbkNo, String txbkVocaNo,
			int axisValue) {
		Cursor cursor = _progress
				.rawQuery(
						"select * from lastdays where user_id = ? and txbk_no = ? and txbk_voca_no = ? and idex_no = ?",
						new String[] { userID, txbkNo, txbkVocaNo,
								String.valueOf(axisValue) });
		String lastDays = null;
		if (cursor.moveToFirst()) {
			lastDays = cursor
					.getString(cursor.getColumnIndex("date"));
		}
		cursor.close();
		return lastDays;
	}

	/**
	 * dbPath must not be null, since equals is called on it; contentDbPath starts null, so the
	 * first call always opens.
	 */
	public void setContentsDB(String dbPath) {
		if (!dbPath.equals(contentDbPath)) {
			// Closing the old connection also drops its localProgress attachment before the new
			// file is opened.
			if (contentsDB != null)
				contentsDB.close();
			contentsDB = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String localPath = mContext.getFilesDir().getAbsolutePath()
					+ "/progress.sqlite";
			// Attached on the contents connection so word queries can join localProgress.knowns;
			// this is a second connection to the same file that _progress writes.
			contentsDB.execSQL("attach database ? as localProgress",
					new String[] { localPath });
			contentDbPath = dbPath;
		}
	}

	/**
	 * Returns every word of chapter idex_no in the table's natural order, or an empty list if the
	 * chapter has none.
	 */
	public ArrayList<Voca> getUpdowns(int idex_no) {
		ArrayList<Voca> ret = new ArrayList<Voca>();
		Cursor cur_updowns = contentsDB.query(false, "words", null,
				"idex_no = ?", new String[] { String.valueOf(idex_no) }, null,
				null, null, null);
		while (cur_updowns.moveToNext()) {
			Voca title = new Voca(
					cur_updowns.getInt(cur_updowns.getColumnIndex("_id")),
					cur_updowns.getInt(cur_updowns.getColumnIndex("idex_no")),
					cur_updowns.getString(cur_updowns.getColumnIndex("word")),
					cur_updowns.getString(cur_updowns.getColumnIndex("word_detl")));
			ret.add(title);

		}
		cur_updowns.close();

		return ret;
	}

	/**
	 * Lists words of one chapter that this user has not marked known for this textbook and
	 * vocabulary set.
	 */
	public ArrayList<Voca> getNotKnownAndNotYetUpdowns(int index_no,
			String userId, String txbkNo, String txbkVocaNo) {
		ArrayList<Voca> ret = new ArrayList<Voca>();

		// The left join keeps every word; a word with no matching knowns row gets nulls in known,
		// user_id, txbk_no and txbk_voca_no.
		Cursor cur_updowns = contentsDB
				.rawQuery(
						"select * from "
								+ "(select u.* , k.known as known, k.user_id as user_id, k.txbk_no as txbk_no, k.txbk_voca_no as txbk_voca_no "
								+ "from words as u " + "left outer join localProgress.knowns as k "
								+ "on u._id = k.updown_id and k.user_id = ? and k.txbk_no = ? and k.txbk_voca_no = ? " + "order by u._id) "
								+ "where idex_no = ? "
								+ " and (known is 0 or known is null)"
								+ " and (txbk_voca_no is ?"
								+ " or txbk_no is null)",

						new String[] { userId, txbkNo, txbkVocaNo, String.valueOf(index_no), txbkVocaNo });
		while (cur_updowns.moveToNext()) {
			Voca voca = new Voca(
					cur_updowns.getInt(cur_updowns.getColumnIndex("_id")),
					cur_updowns.getInt(cur_updowns.getColumnIndex("idex_no")),
					cur_updowns.getString(cur_updowns.getColumnIndex("word")),
					cur_updowns.getString(cur_updowns.getColumnIndex("word_detl")));
			ret.add(voca);
		}

		cur_updowns.close();

		return ret;
	}

	/**
	 * Same filter as getNotKnownAndNotYetUpdowns, but each item also carries the joined known,
	 * user_id, txbk_no and txbk_voca_no values, which are null for never-marked words.
	 */
	public ArrayList<VocaTest> getNotKnownTest(int index_no, String userId,
			String txbkNo, String txbkVocaNo) {
		ArrayList<VocaTest> ret = new ArrayList<VocaTest>();

		Cursor cur_updowns = contentsDB
				.rawQuery(
						"select * from "
								+ "(select u.* , k.known as known, k.user_id as user_id, k.txbk_no as txbk_no, k.txbk_voca_no as txbk_voca_no "
								+ "from words as u " + "left outer join localProgress.knowns as k "
								+ "on u._id = k.updown_id and k.user_id = ? and k.txbk_no = ? and k.txbk_voca_no = ? " + "order by u._id) "
								+ "where idex_no = ? "
								+ " and (known is 0 or known is null)"
								+ " and (txbk_voca_no is ?"
								+ " or txbk_no is null)",

						new String[] { userId, txbkNo, txbkVocaNo, String.valueOf(index_no), txbkVocaNo });
		while (cur_updowns.moveToNext()) {
			VocaTest test = new VocaTest(
					cur_updowns.getInt(cur_updowns.getColumnIndex("_id")),
					cur_updowns.getInt(cur_updowns.getColumnIndex("idex_no")),
					cur_updowns.getString(cur_updowns.getColumnIndex("word")),
					cur_updowns.getString(cur_updowns.getColumnIndex("word_detl")),
					cur_updowns.getString(cur_updowns.getColumnIndex("known")),
					cur_updowns.getString(cur_updowns.getColumnIndex("user_id")),
					cur_updowns.getString(cur_updowns.getColumnIndex("txbk_no")),
					cur_updowns.getString(cur_updowns.getColumnIndex("txbk_voca_no")));

			ret.add(test);
		}

		cur_updowns.close();

		return ret;
	}

	/**
	 * Differs from getNotKnownTest in that the join has no user or textbook condition.
	 */
	public ArrayList<VocaTest> getNotKnownTestTT(int index_no, String userId,
			String txbkNo, String txbkVocaNo) {
		ArrayList<VocaTest> ret = new ArrayList<VocaTest>();

		Cursor cur_updowns = contentsDB
				.rawQuery(
						"select * from "
								+ "(select u.* , k.known as known, k.user_id as user_id, k.txbk_no as txbk_no, k.txbk_voca_no as txbk_voca_no "
								+ "from words as u " + "left outer join localProgress.knowns as k "
								+ "on u._id = k.updown_id " + "order by u._id) "
								+ "where idex_no = ? "
								+ " and (known is 0 or known is null)",

						new String[] { String.valueOf(index_no) });
		while (cur_updowns.moveToNext()) {
			VocaTest test = new VocaTest(
					cur_updowns.getInt(cur_updowns.getColumnIndex("_id")),
					cur_updowns.getInt(cur_updowns.getColumnIndex("idex_no")),
					cur_updowns.getString(cur_updowns.getColumnIndex("word")),
					cur_updowns.getString(cur_updowns.getColumnIndex("word_detl")),
					cur_updowns.getString(cur_updowns.getColumnIndex("known")),
					cur_updowns.getString(cur_updowns.getColumnIndex("user_id")),
					cur_updowns.getString(cur_updowns.getColumnIndex("txbk_no")),
					cur_updowns.getString(cur_updowns.getColumnIndex("txbk_voca_no")));

			ret.add(test);
		}

		cur_updowns.close();

		return ret;
	}	
	
	/**
	 * Counts words across all chapters of the current contents database.
	 */
	public int getTotalCount() {
		int totalCount = 0;
		Cursor cursor = contentsDB
				.rawQuery("select count(_id) as cnt from words ", null);
		if (cursor.moveToFirst()) {
			totalCount = cursor.getInt(cursor
					.getColumnIndex("cnt"));
		}
		cursor.close();
		return totalCount;
	}
	/**
	 * Gives the highest chapter number, not the number of distinct chapters: chapters 1, 2 and 5
	 * give 5.
	 */
	public int getTotalListCount() {
		int totalCount = 0;
		Cursor cursor = contentsDB
				.rawQuery("select MAX(idex_no) as cnt from words ", null);
		if (cursor.moveToFirst()) {
			totalCount = cursor.getInt(cursor
					.getColumnIndex("cnt"));
		}
		cursor.close();
		return totalCount;
	}
	
	/**
	 * Returns 0 for a chapter number with no words.
	 */
	public int getChapterVocaCount(int idex_no) {
		int totalCount = 0;
		Cursor cursor = contentsDB
				.rawQuery("select count(_id) as cnt from words where idex_no = ?",
						new String[] { String.valueOf(idex_no) });
		if (cursor.moveToFirst()) {
			totalCount = cursor.getInt(cursor
					.getColumnIndex("cnt"));
		}
		cursor.close();
		return totalCount;
	}	
	

	/**
	 * Requires both id and chapter to match; returns null when no word fits.
	 */
	public Voca getVoca(int id, int idex_no) {
		Voca ret = null;
		Cursor cur_updown = contentsDB.query(false, "words", null,
				"_id = ? and idex_no = ?", new String[] { String.valueOf(id),
						String.valueOf(idex_no) }, null, null, null, "1");
		if (cur_updown.moveToFirst()) {
			ret = new Voca(
					cur_updown.getInt(cur_updown.getColumnIndex("_id")),
					cur_updown.getInt(cur_updown.getColumnIndex("idex_no")),
					cur_updown.getString(cur_updown.getColumnIndex("word")),
					cur_updown.getString(cur_updown.getColumnIndex("word_detl")));

		}
		cur_updown.close();
		return ret;
	}

	/**
	 * group by idex_no turns all the chapter's rows into one, so one idex_detl value is read; an
	 * empty chapter gives "".
	 */
	public String getVocaIndexDetail(int idex_no) {
		String retDetail = "";
		Cursor cur_detail = contentsDB
				.rawQuery(
						"select idex_detl from words where idex_no = ? group by idex_no",
						new String[] { String.valueOf(idex_no) });
		if (cur_detail.moveToFirst()) {
			retDetail = cur_detail.getString(cur_detail
					.getColumnIndex("idex_detl"));
		}
		cur_detail.close();
		return retDetail;
	}

	/**
	 * Upsert of the per-set total: an existing row keeps its known count and gets the new total, a
	 * new row starts with known 0.
	 */
	public void checkProgress(String userID, String txbkNo,
			String txbkVocaNo, int total) {
		Cursor cur_known = _progress
				.rawQuery(
						"select * from progress where user_id = ? and txbk_no = ? and txbk_voca_no = ? limit 1",
						new String[] { userID, txbkNo, txbkVocaNo });
		if (cur_known.moveToFirst()) {
			_progress
					.execSQL(
							"update progress set total = ? where user_id = ? and txbk_no = ? and txbk_voca_no = ?",
							new String[] { String.valueOf(total), userID,
									txbkNo, txbkVocaNo });

		} else {
			ContentValues vals = new ContentValues();
			vals.put("user_id", userID);
			vals.put("known", 0);
			vals.put("total", total);
			vals.put("txbk_no", txbkNo);
			vals.put("txbk_voca_no", txbkVocaNo);

			_progress.insert("progress", null, vals);
		}
		cur_known.close();
	}

	/**
	 * Recomputes the known count from the knowns table before writing, so it reflects every
	 * checkVocaAsKnown call so far.
	 */
	public void updateProgress(String userID, String txbkNo,
			String txbkVocaNo) {
		int knownCount = vocaKnownCount(userID, txbkNo, txbkVocaNo);
		Cursor cur_known = _progress
				.rawQuery(
						"select * from progress where user_id = ? and txbk_no = ? and txbk_voca_no = ? limit 1",
						new String[] { userID, txbkNo, txbkVocaNo });
		// Only updates; without a row made earlier by checkProgress the recomputed count is
		// discarded.
		if (cur_known.moveToFirst()) {
			_progress
					.execSQL(
							"update progress set known = ? where user_id = ? and txbk_no = ? and txbk_voca_no = ?",
							new String[] { String.valueOf(knownCount), userID,
									txbkNo, txbkVocaNo });
		}
		cur_known.close();

	}

	/**
	 * Returns null when checkProgress has not yet stored a row for this key; the numbers are read
	 * as strings.
	 */
	public VocaProgress getVocaTotalProgress(String userID, String txbkNo,
			String txbkVocaNo) {
		VocaProgress ret = null;
		Cursor cursor = _progress
				.rawQuery(
						"select * from progress where user_id = ? and txbk_no = ? and txbk_voca_no = ?",
						new String[] { userID, txbkNo, txbkVocaNo });
		if (cursor.moveToFirst()) {
			String total = cursor.getString(cursor.getColumnIndex("total"));
			String known = cursor.getString(cursor.getColumnIndex("known"));
			String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
			String local_txbk_no = cursor.getString(cursor
					.getColumnIndex("txbk_no"));
			String local_txbk_voca_no = cursor.getString(cursor
					.getColumnIndex("txbk_voca_no"));

			ret = new VocaProgress(total, known, user_id, local_txbk_no,
					local_txbk_voca_no);
		}
		cursor.close();
		return ret;
	}

	/**
	 * Has no user filter, so the total comes from the first matching row of any user; 0 when there
	 * is none.
	 */
	public int getVocaTotalCount(String txbkNo, String txbkVocaNo) {
		int totalCount = 0;
		Cursor cursor = _progress
				.rawQuery(
						"select * from progress where  txbk_no = ? and txbk_voca_no = ?",
						new String[] { txbkNo, txbkVocaNo });
		if (cursor.moveToFirst()) {
			totalCount = cursor.getInt(cursor
					.getColumnIndex("total"));
		}

		cursor.close();
		return totalCount;
	}	
	

	/**
	 * Keeps one knowns row per word, user, textbook, set and chapter, updating the flag when it
	 * exists and inserting otherwise.
	 */
	public void checkVocaAsKnown(int id, VocaKnownOrNot vkorn, int idex_no , String userID, String txbkNo, String txbkVocaNo) {
		// Read before the lookup because the insert branch takes updown_id from this Voca; the
		// word must exist in the contents database or that branch throws.
		Voca voca = getVoca(id, idex_no);
		ContentValues vals = new ContentValues();
		Cursor cursor = _progress
				.query(false,
						"knowns",
						null,
						"updown_id = ? and user_id = ? and txbk_no = ? and txbk_voca_no = ? and idex_no = ?",
						new String[] { String.valueOf(id), userID, txbkNo, txbkVocaNo, String.valueOf(idex_no) }, null,
						null, null, "1");
		// An existing row only needs its known flag changed; its key columns already match.
		if (cursor.moveToFirst()) {
			vals.put("known", (vkorn == VocaKnownOrNot.VocaKnown) ? 1 : 0);
			_progress
					.update("knowns",
							vals,
							"updown_id = ? and user_id = ? and txbk_no = ? and txbk_voca_no = ? and idex_no = ?",
							new String[] { String.valueOf(id), userID, txbkNo, txbkVocaNo, String.valueOf(idex_no) });
		} else {
			vals.put("updown_id", voca.getID());
			vals.put("known", (vkorn == VocaKnownOrNot.VocaKnown) ? 1 : 0);
			vals.put("idex_no", idex_no);
			vals.put("user_id", userID);
			vals.put("txbk_no", txbkNo);
			vals.put("txbk_voca_no", txbkVocaNo);
			_progress.insert("knowns", null, vals);
		}
		cursor.close();

	}

	/**
	 * Counts only rows with known 1 for this user and set, across every chapter.
	 */
	public int vocaKnownCount(String userID, String txbkNo, String txbkVocaNo) {
		int knownCount = 0;
		Cursor cursor = _progress
				.rawQuery(
						"select count(_id) as cnt from knowns where known = ? and user_id = ? and txbk_no = ? and txbk_voca_no = ?",
						new String[] { String.valueOf(1), userID, txbkNo, txbkVocaNo });
		if (cursor.moveToFirst()) {
			knownCount = cursor.getInt(cursor
					.getColumnIndex("cnt"));

		}
		cursor.close();
		return knownCount;
	}

	/**
	 * Same count limited to one chapter; used per chapter by checkUpdownAsKnownDayGroup.
	 */
	public int vocaKnownCountChapter(String userID, String txbkNo, String txbkVocaNo, int idex_no) {
		int knownCount = 0;
		Cursor cursor = _progress
				.rawQuery(
						"select count(_id) as cnt from knowns where known = ? and user_id = ? and txbk_no = ? and txbk_voca_no = ? and idex_no = ?",
						new String[] { String.valueOf(1), userID, txbkNo, txbkVocaNo ,String.valueOf(idex_no) });
		if (cursor.moveToFirst()) {
			knownCount = cursor.getInt(cursor
					.getColumnIndex("cnt"));

		}
		cursor.close();
		return knownCount;
	}		

	/**
	 * Has no user or textbook filter, so it counts known rows of every user and set.
	 */
	public int checkCount() { // number of words marked as known
		int checkCount = 0;
		Cursor cursor = _progress
				.rawQuery(
						"select count(_id) as cnt from knowns where known = ?",
						new String[] { String.valueOf(1)});
		if (cursor.moveToFirst()) {
			checkCount = cursor.getInt(cursor
					.getColumnIndex("cnt"));

		}
		cursor.close();
		return checkCount;
	}
	
	/**
	 * Includes rows marked not known, so it counts every word ever marked either way.
	 */
	public int checkCountAll() { // number of all checked words
	   int checkCount = 0;
	   Cursor cursor = _progress
	         .rawQuery(
	               "select count(_id) as cnt from knowns", null);
	   if (cursor.moveToFirst()) {
	      checkCount = cursor.getInt(cursor
	            .getColumnIndex("cnt"));

	   }
	   cursor.close();
	   return checkCount;
	} 	
	
	/**
	 * Walks chapter numbers 1 through getTotalListCount, building one KnownVoca per chapter that
	 * has words.
	 */
	public ArrayList<KnownVoca> checkUpdownAsKnownDayGroup(String userID, String txbkNo, String txbkVocaNo) {
		int retDay = 0;
		int totalVocaCount = getTotalListCount();
		ArrayList<KnownVoca> retArray = new ArrayList<KnownVoca>();
		int startCount = 0;
		// With a highest chapter of 3 where chapter 2 has no words, startCount runs 0, 1 and 2,
		// and the list holds chapters 1 and 3.
		while (startCount < totalVocaCount) {
			retDay = startCount + 1;
			String day = String.valueOf(retDay);
			String detail = getVocaIndexDetail(retDay);
			int known = vocaKnownCountChapter(userID, txbkNo, txbkVocaNo, retDay);
			int total = getChapterVocaCount(retDay);
			// Skips chapter numbers with no words, so gaps in idex_no leave no empty entries.
			if(total > 0) {
				retArray.add(new KnownVoca(retDay, known, total, detail));
			}
			++startCount;
		}
		return retArray;
	}

	/**
	 * Exact keyword match; a null or empty keyword returns null without querying.
	 */
	public SDKWordListItem getLawWorldSearch(String keyword) {
		SDKWordListItem ret = null;

		if (Strings.isNullOrEmpty(keyword)) {
			return null;
		}

		Cursor cursor = _local.rawQuery(
				"select d.* " + "from law_dic_info as d "
						+ "where keyword = ?", new String[] { keyword });
		
		// Each row replaces ret, so with several matches the last row read is returned.
		while (cursor.moveToNext()) {
			// The row's _id is passed as both the first and third arguments.
			ret = new SDKWordListItem(
					cursor.getInt(cursor.getColumnIndex("_id")), 
					cursor.getString(cursor.getColumnIndex("keyword")), 
					cursor.getInt(cursor.getColumnIndex("_id")), 
					cursor.getString(cursor.getColumnIndex("meaning")));			
		}
		cursor.close();
		return ret;
	}

	/**
	 * Substring match through LIKE with % on both sides; note a null or empty keyword returns
	 * null, not an empty list.
	 */
	public ArrayList<SDKWordListItem> getLawWorldsSearch(String keyword) {
		ArrayList<SDKWordListItem> ret = new ArrayList<>();

		if (Strings.isNullOrEmpty(keyword)) {
			return null;
		}

		// The keyword is bound, but % or _ inside it still act as LIKE wildcards.
		Cursor cursor = _local.rawQuery(
				"select d.* " + "from law_dic_info as d "
						+ "where keyword LIKE ?", new String[] { "%" + keyword + "%" });

		while (cursor.moveToNext()) {
			// Every item gets -100 as its first argument, with the row _id as its third.
			SDKWordListItem item = new SDKWordListItem(
					-100, 
					cursor.getString(cursor.getColumnIndex("keyword")),
					cursor.getInt(cursor.getColumnIndex("_id")),
					cursor.getString(cursor.getColumnIndex("meaning")));
			ret.add(item);

		}
		cursor.close();
		return ret;
	}	
	

	/**
	 * An aggregate count returns exactly one row, so the loop reads it once; empty keyword gives 0
	 * without querying.
	 */
	public int getCntSampleSearch(String keyword) {
		int ret = 0;

		if (Strings.isNullOrEmpty(keyword)) {
			return 0;
		}

		Cursor cursor = _local
				.rawQuery(
						"select count(d._id) as cnt "
								+ "from dictionaryInfo as d "
								+ "where keyword = ?", new String[] { keyword });
		while (cursor.moveToNext()) {
			ret = cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return ret;
	}

	public DicSample getSampleSearch(String keyword) {
		DicSample ret = null;

		if (Strings.isNullOrEmpty(keyword)) {
			return null;
		}

		Cursor cursor = _local.rawQuery(
				"select d.* " + "from dictionaryInfo as d "
						+ "where keyword = ?", new String[] { keyword });
		// As in getLawWorldSearch, several matching rows leave only the last one in ret.
		while (cursor.moveToNext()) {
			ret = new DicSample(
								cursor.getInt(cursor.getColumnIndex("_id")), 
								cursor.getString(cursor.getColumnIndex("keyword")), 
								cursor.getInt(cursor.getColumnIndex("totalcount")), 
								cursor.getInt(cursor.getColumnIndex("sevengradecount")),
								cursor.getInt(cursor.getColumnIndex("ninegradecount")),
								cursor.getString(cursor.getColumnIndex("examtype")),	
								cursor.getString(cursor.getColumnIndex("gradetype")), 
								cursor.getInt(cursor.getColumnIndex("examyear")), 
								cursor.getInt(cursor.getColumnIndex("source")), 
								cursor.getString(cursor.getColumnIndex("examplesentence")), 
								cursor.getString(cursor.getColumnIndex("examplemeaning")), 
								cursor.getString(cursor.getColumnIndex("primarymeaning"))
								);
		}
		cursor.close();
		return ret;
	}

	/**
	 * Counts search-history rows of every dic_type together; insertDicSearch compares this with
	 * NUM_DICSEARCH.
	 */
	public int getCntDicSearchTotal() {
		int ret = 0;
		Cursor cursor = _local.rawQuery(
				"select count(d._id) as cnt " + "from dictionary as d" , null);
		while (cursor.moveToNext()) {
			ret = cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return ret;
	}
	
	/**
	 * Doubles each single quote, the escape SQL needs inside a quoted literal; a null text throws.
	 */
	public String replaceDicSearch(String text) {
		return text.replace("'", "''");
	}

	/**
	 * Looks up by search_text alone, so the same text saved under another dic_type counts as
	 * found.
	 */
	public DicSearch getCntDicSearch(String keyword) {
		DicSearch ret = null;
		
		Cursor cursor = _local.rawQuery(
				"select count(d._id) as cnt, "
				+ "d.* "
				+ "from dictionary as d "
				+ "where search_text = ?", new String[] { keyword });
		// The aggregate always gives one row; with no match cnt is 0 and ret stays null, so cnt >
		// 0 marks a hit.
		while (cursor.moveToNext()) {
			int cnt = cursor.getInt(cursor.getColumnIndex("cnt"));			
			// With count in the select, the d.* columns come from one matching row, which is
			// enough since each text has one row.
			if (cnt > 0) {
				ret = new DicSearch(
						cursor.getInt(cursor.getColumnIndex("_id")), 
						cursor.getString(cursor.getColumnIndex("search_text")),
						cursor.getInt(cursor.getColumnIndex("is_sample")), 
						cursor.getInt(cursor.getColumnIndex("cnt")), 
						cursor.getString(cursor.getColumnIndex("creatd_time")),
						cursor.getString(cursor.getColumnIndex("update_time")),
						cursor.getString(cursor.getColumnIndex("dic_type")));
			}
		}
		cursor.close();
		return ret;
	}

	/**
	 * Picks the least recently updated row of this type, the one insertDicSearch recycles; null if
	 * the type has no rows.
	 */
	public DicSearch getOldDicSearch(String dicType) {
		DicSearch ret = null;

		Cursor cursor = _local.rawQuery(
				"select d.* "
				+ "from dictionary as d "
				+ "where dic_type = ? order by update_time asc limit 1", new String[] { dicType });
		while (cursor.moveToNext()) {
			// Here cnt is the table's own search counter column, not an aggregate.
			int cnt = cursor.getInt(cursor.getColumnIndex("cnt"));			
			if (cnt > 0) {
				ret = new DicSearch(
						cursor.getInt(cursor.getColumnIndex("_id")), 
						cursor.getString(cursor.getColumnIndex("search_text")),
						cursor.getInt(cursor.getColumnIndex("is_sample")), 
						cursor.getInt(cursor.getColumnIndex("cnt")), 
						cursor.getString(cursor.getColumnIndex("creatd_time")),
						cursor.getString(cursor.getColumnIndex("update_time")),
						cursor.getString(cursor.getColumnIndex("dic_type")));
			}
		}
		cursor.close();
		return ret;
	}

	/**
	 * Each search_text has one row. A repeat search adds 1 to cnt and refreshes update_time. A new
	 * search inserts with cnt 1, or recycles an old row of its dicType once NUM_DICSEARCH rows
	 * exist (with none of that type yet it inserts). isSample and the row ids are ints placed
	 * straight into the SQL; the text values are bound.
	 */
	public void insertDicSearch(String query, int isSample, String dicType) {
		DicSearch item = getCntDicSearch(query);
		if (item == null) {

			// Recycling starts only at 100 or more rows across all types, so below that every new
			// text is inserted.
			int total = getCntDicSearchTotal();
			DicSearch oldItem = total >= NUM_DICSEARCH ? getOldDicSearch(dicType) : null;
			if(oldItem != null) {
				Cursor cur = _local.rawQuery("UPDATE dictionary"
						+" SET search_text = ?"
						+", is_sample = "+isSample+", dic_type = ?"
						+", cnt =1" 
						+", creatd_time = datetime('now','localtime'), update_time = datetime('now','localtime')"
						+" where _id = "+
						oldItem.getID()														
												, new String[] { query, dicType });	
				// rawQuery runs its statement only when the cursor is moved, so this empty loop is
				// what makes the update happen.
				while (cur.moveToNext()){}
					cur.close();
			}else {			
			
				Cursor cur = _local.rawQuery("insert into "
						+"dictionary(search_text, is_sample, cnt, creatd_time, update_time, dic_type)"
						+" values(?"
						+", " + isSample
						+", 1" 
						+", datetime('now','localtime'), datetime('now','localtime')"
						+", ?)" 
													 , new String[] { query, dicType });	
					while (cur.moveToNext()){}
					cur.close();		
				}				
			} else {
			// A text searched 3 times before has cnt 3 and becomes 4 here.
			int cnt = 1 + item.getCnt();
	
				Cursor cur = _local.rawQuery("UPDATE dictionary"
						+" SET cnt =" + cnt
						+", update_time = datetime('now','localtime')"
						+" where _id = "
						+ item.getID(), 
						null);	
				while (cur.moveToNext()){}
					cur.close();					
			}
	}
			
	/**
	 * Only "DICSEARCH_ORDER_CNT" sorts by count; any other value, null included, sorts by most
	 * recent update_time.
	 */
	public ArrayList<DicSearch> getDicSearchs(String order, String dicType) {
		ArrayList<DicSearch> ret = new ArrayList<DicSearch>();
		String orders = order;
		// The order argument is never put into the SQL; only one of two fixed column names is.
		if("DICSEARCH_ORDER_CNT".equals(order)) {
			orders = "cnt";
		}else {
			orders = "update_time";
		}
		Cursor cursor = _local.rawQuery(
				"select d.* "
				+ "from dictionary as d "
				+ "where dic_type = ? "
				+ "order by " + orders + " desc "
				+ "limit " + NUM_DICSEARCH, new String[] { dicType });
		while (cursor.moveToNext()) {
			DicSearch item = new DicSearch(
					cursor.getInt(cursor.getColumnIndex("_id")), 
					cursor.getString(cursor.getColumnIndex("search_text")),
					cursor.getInt(cursor.getColumnIndex("is_sample")), 
					cursor.getInt(cursor.getColumnIndex("cnt")), 
					cursor.getString(cursor.getColumnIndex("creatd_time")),
					cursor.getString(cursor.getColumnIndex("update_time")),
					cursor.getString(cursor.getColumnIndex("dic_type")));
			ret.add(item);
		}
		cursor.close();
		return ret;
	}

	/**
	 * Returns every notification ordered by _id, with is_on 1 read as true.
	 */
	public ArrayList<Notification> getNotifications() {
		ArrayList<Notification> ret = new ArrayList<Notification>();
		Cursor cursor = _local.query(
				false, "notifications", null, 
				null, null, null, null, 
				"_id", null);
		while (cursor.moveToNext()) {
			Notification item;
			item = new Notification(
					cursor.getInt(cursor.getColumnIndex("_id")), 
					cursor.getInt(cursor.getColumnIndex("is_on")) == 1, 
					cursor.getInt(cursor.getColumnIndex("dow")), 
					cursor.getInt(cursor.getColumnIndex("hour")), 
					cursor.getInt(cursor.getColumnIndex("minute")), 
					cursor.getString(cursor.getColumnIndex("name")));

			ret.add(item);
		}
		cursor.close();
		return ret;
	}

	/**
	 * Returns null when no notification has this id.
	 */
	public Notification getNotification(int id) {
		Notification ret = null;
		Cursor cursor = _local.query(
				false, "notifications", null, "_id = ?",
				new String[] { String.valueOf(id) }, null,
				null, null, "1");
		if (cursor.moveToFirst()) {
			ret = new Notification(
					cursor.getInt(cursor.getColumnIndex("_id")),
					cursor.getInt(cursor.getColumnIndex("is_on")) == 1,
					cursor.getInt(cursor.getColumnIndex("dow")),
					cursor.getInt(cursor.getColumnIndex("hour")),
					cursor.getInt(cursor.getColumnIndex("minute")),
					cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		return ret;
	}

	/**
	 * The row id is assigned by the table's autoincrement; the notification's own id, if any, is
	 * not stored.
	 */
	public void addNotification(Notification notification) {
		ContentValues vals = new ContentValues();
		vals.put("is_on", notification.on ? 1 : 0);
		vals.put("dow", notification.daysOfWeek);
		vals.put("hour", notification.hour);
		vals.put("minute", notification.minute);
		vals.put("name", notification.name);
		_local.insert("notifications", null, vals);
	}

	public void deleteNotification(int id) {
		_local.delete("notifications", "_id = ?",
				new String[] { String.valueOf(id) });
	}

	public void deleteAllNotifications() {
		_local.delete("notifications", null, null);
	}

	/**
	 * Overwrites every field of the row with this id; an unknown id changes nothing.
	 */
	public void updateNotification(int id, boolean on, int daysOfWeek, int hour, int minute, String name) {
		ContentValues vals = new ContentValues();
		vals.put("is_on", on ? 1 : 0);
		vals.put("dow", daysOfWeek);
		vals.put("hour", hour);
		vals.put("minute", minute);
		vals.put("name", name);

		_local.update("notifications", vals, "_id = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Reads column 0 because the MAX expression has no alias; on an empty table MAX yields SQL
	 * NULL.
	 */
	public int getMaxId() {
		Cursor cursor = _local.rawQuery("SELECT MAX(_id) FROM notifications", null);
		int max = 0;
		if (cursor.moveToFirst()) {
			max = cursor.getInt(0);
		}
		cursor.close();
		return max;
	}

	private static String md5sum(String input) {
		// getBytes uses the platform default charset, so the digest depends on that encoding for
		// non-ASCII text.
		return md5sum(input.getBytes());
	}

	private static String md5sum(byte[] input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input, 0, input.length);
			// Signum 1 keeps the 128-bit digest non-negative, so toString(16) prints no minus
			// sign.
			BigInteger bigInt = new BigInteger(1, md.digest());
			StringBuffer ret = new StringBuffer(bigInt.toString(16));
			// toString drops leading zeros; a digest whose first byte is 0x0a prints 31 digits,
			// and one 0 is prepended to make 32.
			while (ret.length() < 32) {
				ret.insert(0, "0");
			}
			return ret.toString();
		} catch (NoSuchAlgorithmException ex) {
		}
		// Reached only when the MD5 algorithm is unavailable, so callers get null instead of an
		// exception.
		return null;
	}
}
