/*
 * Looks up what lies under a pen or touch point, or under a selected span, in a per-book SQLite
 * file or through a web service, and returns the result as one SearchDataInfo. setBookLocalDB has
 * to run before the local searches. It opens the file read-only and copies the Info row's grid
 * width, height and count into the library's bookInfo. It also sets app.busy when a BookDataText
 * table exists, and it picks scale factors. The local searches turn a coordinate into a 1-based
 * page from that grid and read items whose boxes contain the point. The online searches request
 * XML from baseUrl and keep the attributes of the first node element.
 */
package kr.co.talrivo.confidencelibrary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class LibraryDatabaseManagerCore {
    /**
     * Holds the single shared instance; volatile so the unsynchronized first check in getInstance
     * sees a fully built object.
     */
    private volatile static LibraryDatabaseManagerCore instance;

    /**
     * Log tag; every log call in this class is guarded by app.debugEnabled.
     */
    private static String TAG = "LibraryDatabaseManagerCore";
    /**
     * Prefix for every online request; both online searches append the script name and query
     * string to it directly.
     */
    protected static String baseUrl = "";


    /**
     * Static, and set only by the private constructor, which runs once, so the app passed to later
     * getInstance calls is ignored.
     */
    private static LibraryApp app;

    /**
     * Stays null until setBookLocalDB opens a file; both local searches return an empty
     * SearchDataInfo while it is null.
     */
    private SQLiteDatabase database = null;


    /**
     * Scratch tally for searchDataLocalRange, cleared at the start of each call; because it is an
     * instance field, concurrent range searches would share it.
     */
    private List<LanguageCount> languageCounts = new ArrayList<LanguageCount>();
    /**
     * Pairs a language string with the number of word rows in the current range that carry it.
     */
    private class LanguageCount
    {
        String language;
        int count;
    }

    // region Constructor
    private LibraryDatabaseManagerCore(LibraryApp a)
    {
        app = a;
    }
    /**
     * Double-checked lazy creation: the argument matters only on the first successful call, and
     * later calls return the same object whatever they pass.
     */
    protected static LibraryDatabaseManagerCore getInstance(LibraryApp a) {
        if (instance == null) {
            synchronized (BleCommander.class) {
                // The second null check runs under the lock, so two threads that both passed the
                // first check still create only one instance.
                if (instance == null) {
                    instance = new LibraryDatabaseManagerCore(a);
                }
            }
        }
        return instance;
    }
    // endregion

    protected TUConfidenceLib.SearchDataInfo searchDataLocal(int x, int y) {
        // Finds the items whose bounding box contains (x, y) on the page derived from the point
        // and merges their rows into one result. Returns an empty result when no database is open.
        // Returns null when an item's polygon excludes the point. Returns whatever was filled so
        // far if any exception occurs.
        Cursor curson = null;
        TUConfidenceLib.SearchDataInfo titleInfo = new TUConfidenceLib.SearchDataInfo();
        if(database == null)
        {
            return titleInfo;
        }
        try {
            StringBuffer query = new StringBuffer();
            int page;

            // Integer division maps the point onto the book's tile grid, for example width 800,
            // height 1000, count 4 and point (1700, 2300) give 2 + 2*4 = 10; a zero width or
            // height throws, and the catch returns the empty result.
            page = x/app.getConfidenceLib().bookInfo.width + (y/app.getConfidenceLib().bookInfo.height)*app.getConfidenceLib().bookInfo.count;
            // Pages in BookData are numbered from 1, so the 0-based grid index is shifted.
            page += 1;


            query.setLength(0);


            // Box containment is inclusive on all four edges, and rows come in ascending type id
            // order, which the merge loop below depends on.
            query.append("select c._id as type_id, a.*, type,b.*");
            query.append("from BookData a, TextData b, Type c ");
            query.append("where a.text_id = b._id and a.type_id = c._id and ");
            query.append("(a.pos_left <= (" + x + ") and a.pos_right >= (" + x + ")) and ");
            query.append("(a.pos_top <= ( " + y + ") and a.pos_bottom >= (" + y + ")) ");
            query.append("and a.page = " + page + " order by c._id");
            curson = database.rawQuery(query.toString(), null);
            if (app.debugEnabled)
                Log.d(TAG, "searchDataLocal qry1: " + query.toString());

            String type = "";
            int type_id = 0;
            int polygonLen = 0;
            // Columns are matched by name, so their order in the result set does not matter; for
            // most fields the first non-empty string or non-zero number wins, which favours the
            // lowest type id row.
            while (curson.moveToNext()) {

                for (int j = 0; j < curson.getColumnCount(); j++) {
                    if (curson.getColumnName(j).equals("type_id")) {
                        type_id = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("type")) {
                        type = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("page")) {
                        // Zero and the empty string mean "not yet set", so a real value of 0 or ""
                        // from an earlier row is overwritten by a later row.
                        if (titleInfo.page == 0)
                            titleInfo.page = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("text")) {
                        if (titleInfo.text.equals(""))
                            titleInfo.text = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("originalText")) {
                        if (titleInfo.originalText.equals(""))
                            titleInfo.originalText = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("language")) {
                        if (titleInfo.language.equals(""))
                            titleInfo.language = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("Q_Name")) {
                        if (titleInfo.Question_Code.equals(""))
                            titleInfo.Question_Code = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("Example_No")) {
                        if (titleInfo.ExampleNo == 0)
                            titleInfo.ExampleNo = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("Q_Group")) {
                        if (titleInfo.Question_Group.equals(""))
                            titleInfo.Question_Group = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("file_name") || curson.getColumnName(j).equals("file_path")) {
                        // file_name and file_path fill the same field, and whichever non-empty one
                        // is read first is kept.
                        if (titleInfo.filename.equals(""))
                            titleInfo.filename = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("url_path")) {
                        if (titleInfo.url_path.equals(""))
                            titleInfo.url_path = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("Q_No")) {
                        if (titleInfo.Question_No == 0)
                            titleInfo.Question_No = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("IsCorrect")) {
                        // A "True" or "true" in any row sets the flag, and later rows never clear
                        // it; other values leave it unchanged.
                        String temp = "";
                        temp = curson.getString(j);
                        if(temp.equals("True") || temp.equals("true"))
                            titleInfo.IsCorrect = true;
                        else
                        if(titleInfo.IsCorrect == false)
                            titleInfo.IsCorrect = false;
                    } else if (curson.getColumnName(j).equals("ShortCorrect")) {
                        if (titleInfo.ShortCorrect.equals(""))
                            titleInfo.ShortCorrect = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("Q_Count")) {
                        if (titleInfo.QuestionCount == 0)
                            titleInfo.QuestionCount = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("QuestionTime")) {
                        if (titleInfo.QuestionTime == 0)
                            titleInfo.QuestionTime = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("StartTime")) {
                        if (titleInfo.StartTime == 0)
                            titleInfo.StartTime = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("EndTime")) {
                        if (titleInfo.EndTime == 0)
                            titleInfo.EndTime = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("AnswerTag")) {
                        if (titleInfo.AnswerTag.equals(""))
                            titleInfo.AnswerTag = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("Q_Code")) {
                        if (titleInfo.Question_NoCode.equals(""))
                            titleInfo.Question_NoCode = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("TextBookCode")) {
                        if (titleInfo.TextBookCode.equals(""))
                            titleInfo.TextBookCode = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("ContentCode")) {
                        if (titleInfo.ContentCode.equals(""))
                            titleInfo.ContentCode = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("VODIndex")) {
                        if (titleInfo.VODIndex.equals(""))
                            titleInfo.VODIndex = curson.getString(j);
                    } else if (curson.getColumnName(j).equals("Correct_No")) {
                        if (titleInfo.Correct_No == 0)
                            titleInfo.Correct_No = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("PolygonLen")) {
                        // polygonLen is declared outside the row loop, so a value read here stays
                        // in force for later rows until another PolygonLen column replaces it.
                        polygonLen = curson.getInt(j);
                    } else if (curson.getColumnName(j).equals("PolygonArea")) {
                        // With no vertex count the polygon test is skipped and the bounding-box
                        // match from the query stands.
                        if(polygonLen == 0)
                            continue;

                        // The area is a flat comma list of x,y pairs, so vertex k uses entries 2k
                        // and 2k+1, for example "10,20,30,20,30,40" with length 3 gives (10,20),
                        // (30,20), (30,40).
                        String[] value = curson.getString(j).split(",");
                        Polygon.Builder builder = Polygon.builder();
                        for(int k = 0; k < polygonLen; k++)  {
                            builder.addVertex(new Point2(Integer.parseInt(value[k*2]), Integer.parseInt(value[k*2+1])));
                        }
                        Polygon polygon = builder.build();
                        // An exact polygon test refines the rectangular SQL match, and if it fails
                        // the whole search returns null, dropping everything merged so far; the
                        // finally block still closes the cursor.
                        boolean test = polygon.contains(new Point2(x, y));
                        // the point lies outside the item's polygon
                        if(!test)
                            return null;
                    }
                }

                // Type ids 18 to 20 and 22 to 31 always replace the stored type. Since rows arrive
                // in ascending id order, the last such row wins; for example, rows 5, 19, 25 end
                // with type_id 25.
                if((type_id >= 18 && type_id <=20) || (type_id >= 22 && type_id <=31))
                {
                    titleInfo.type = type;
                }
                else {
                    // For other ids the stored type is kept once set. For example, rows with ids 5
                    // then 7 keep 5, because the second row hits the continue below and skips the
                    // type_id update.
                    if (titleInfo.type_id <= type_id) {
                        // In this branch only the titleInfo.type_id != 0 part can hold, so the
                        // continue fires exactly when an earlier row already set a type.
                        if ((type_id >= 18 && type_id <= 20) || (type_id >= 22 && type_id <= 31) || titleInfo.type_id != 0) {
                            continue;
                        }
                        titleInfo.type = type;
                    } else {
                        titleInfo.type = type;
                    }
                }


                // Reached for every row that was not skipped, so the stored id always matches the
                // type string last written.
                titleInfo.type_id = type_id;
            }


            // app.busy is set by setBookLocalDB when BookDataText exists; rows from that table
            // only fill fields that the BookData pass left empty or zero.
            if(app.busy)
            {
                query.setLength(0);
                query.append("select c._id as type_id, a.*, type,b.*");
                query.append("from BookDataText a, TextData b, Type c ");
                query.append("where a.text_id = b._id and a.type_id = c._id and ");
                query.append("(a.pos_left <= (" + x + ") and a.pos_right >= (" + x + ")) and ");
                query.append("(a.pos_top <= ( " + y + ") and a.pos_bottom >= (" + y + ")) ");
                query.append("and a.page = " + page + " order by c._id");
                // The first cursor is closed here because the finally block only closes whichever
                // cursor the variable holds last.
                curson.close();
                curson = database.rawQuery(query.toString(), null);
                if (app.debugEnabled)
                    Log.d(TAG, "searchDataLocal qry1: " + query.toString());

                while (curson.moveToNext()) {

                    for (int j = 0; j < curson.getColumnCount(); j++) {
                        if (curson.getColumnName(j).equals("type_id")) {
                            if (titleInfo.type_id == 0)
                                titleInfo.type_id = curson.getInt(j);
                        } else if (curson.getColumnName(j).equals("page")) {
                            if (titleInfo.page == 0)
                                titleInfo.page = curson.getInt(j);
                        } else if (curson.getColumnName(j).equals("type")) {
                            if (titleInfo.type.equals(""))
                                titleInfo.type = curson.getString(j);
                        } else if (curson.getColumnName(j).equals("text")) {
                            if (titleInfo.text.equals(""))
                                titleInfo.text = curson.getString(j);
                        } else if (curson.getColumnName(j).equals("originalText")) {
                            if (titleInfo.originalText.equals(""))
                                titleInfo.originalText = curson.getString(j);
                        } else if (curson.getColumnName(j).equals("language")) {
                            if (titleInfo.language.equals(""))
                                titleInfo.language = curson.getString(j);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure, such as a zero grid size or a malformed polygon number, returns the
            // partly filled result instead of propagating.
            return titleInfo;
        }
        finally {
            if (curson != null && !curson.isClosed())
                curson.close();

        }
        return titleInfo;
    }


    // 영역 데이터 검색
    protected TUConfidenceLib.SearchDataInfo searchDataLocalRange(int x1, int y1, int x2, int y2)
    {
        // Builds the text of a selected span: it finds the word item at the start point and the
        // word item at the end point, then concatenates every row whose id lies between them.
        // Returns null if either end has no match.
        Cursor cursor = null;
        int prev_id = 0;
        int row_cnt;
        int cnt = 0;
        TUConfidenceLib.SearchDataInfo resultInfo = new TUConfidenceLib.SearchDataInfo();
        String text =  "";
        String originalText =  "";
        // Uses BookDataText instead of BookData when setBookLocalDB found that table.
        String db_name = "BookData";

        if(app.busy)
            db_name= "BookDataText";

        if(database == null)
        {
            return resultInfo;
        }
        try
        {

            // The page comes from the start point only, and both endpoint queries use it, so the
            // end point is matched on the start point's page.
            int page = (x1 / app.getConfidenceLib().bookInfo.width) + (y1/app.getConfidenceLib().bookInfo.height)*app.getConfidenceLib().bookInfo.count;
            page += 1;
            StringBuffer qry= new StringBuffer();

            // Start anchor: a word item (type 21 or 2) whose right edge lies from x1 to x1+100 and
            // whose vertical span covers y1, leftmost first; for example, x1 = 300 accepts
            // pos_right 300 to 400.
            qry.append("select a._id as bookdata_id, c._id as type_id, type, text from " +  db_name + " a, TextData b, Type c ");
            qry.append("where a.page = " + page + " and a.text_id = b._id and a.type_id = c._id ");
            qry.append("and a.pos_right >= " + x1 + " and a.pos_right <= (" + x1 + "+100)");
            qry.append(" and (a.pos_top <= " + y1 + ") and a.pos_bottom >= " +  y1);
            qry.append(" and (type_id = 21 or type_id = 2) order by a.pos_left limit 1");
            cursor = database.rawQuery(qry.toString(), null);
            // Exactly one row is required, because of the limit 1; with no match the method
            // returns null, and the finally block closes the cursor.
            if(cursor.getCount() !=1)
            {
                return null;
            }
            cursor.moveToFirst();
            // Column 0 is the bookdata_id alias, which is the row id used for the range bounds.
            int left_id = cursor.getInt(0);
            cursor.close();

            qry.setLength(0);
            qry.append("select a._id as bookdata_id, c._id as type_id, type,text from " + db_name + " a, TextData b, Type c ");
            qry.append("where a.page = " + page + " and a.text_id = b._id and a.type_id = c._id ");
            // End anchor: a word item whose left edge lies from x2-100 to x2 and whose vertical
            // span covers y2, rightmost first; for example, x2 = 700 accepts pos_left 600 to 700.
            qry.append("and a.pos_left <= (" + x2 + ") and a.pos_left >= (" + x2 + "-100)");
            qry.append(" and a.pos_top <= (" + y2+ ") and a.pos_bottom >= (" + y2 + ") and (type_id = 21 or type_id = 2) ");
            qry.append(" order by a.pos_right desc limit 1 ");
            cursor = database.rawQuery(qry.toString(), null);
            if(cursor.getCount() !=1)
            {
                return null;
            }
            cursor.moveToFirst();
            int right_id = cursor.getInt(0);
            cursor.close();

            qry.setLength(0);
            qry.append("select a._id as bookdata_id, c._id as type_id, a.page, type,b.* from " + db_name + " a, TextData b, Type c ");
            // The range is inclusive and taken in id order; if right_id is smaller than left_id no
            // rows match and the result keeps empty text.
            qry.append("where a.text_id = b._id and a.type_id = c._id and a._id >= " + left_id + " and a._id <= " + right_id + " order by a._id ");
            cursor = database.rawQuery(qry.toString(), null);


            // row_cnt lets the loop recognise the final row, which supplies originalText in place
            // of text.
            row_cnt = cursor.getCount();
            int type = 0;

            // Cleared here so counts from an earlier range do not carry into this one.
            languageCounts.clear();

            while(cursor.moveToNext()){
                cnt++;
                String temp2 = "";
                int cnt1 = cursor.getColumnCount();
                int bookdata_id = 0;
                String language = "";
                String temp = "";
                String temp5 = "";
                int page1 = 0;
                for(int i = 0; i < cnt1; i++)
                {
                    temp2 = cursor.getColumnName(i);
                    if (temp2.equals("bookdata_id")) {
                        bookdata_id = cursor.getInt(i);
                    }
                    else if (cursor.getColumnName(i).equals("type_id")) {
                        type = cursor.getInt(i);
                    }
                    else if (cursor.getColumnName(i).equals("text")) {
                        temp = cursor.getString(i);
                    }
                    else if (cursor.getColumnName(i).equals("originalText")) {
                        temp5 = cursor.getString(i);
                    }
                    else if (cursor.getColumnName(i).equals("language")) {
                        language = cursor.getString(i);
                    }
                    else if (cursor.getColumnName(i).equals("page")) {
                            page1 = cursor.getInt(i);
                    }
                }

                // Stops if an id is lower than the one before, so only an ascending run of ids is
                // collected.
                if (bookdata_id < prev_id)
                {
                    break;
                }

                // Only word rows add text, and any word row, including type 2, makes the result
                // report type 21 "word".
                if(type == 21 || type == 2) {

                    resultInfo.type_id = 21;
                    resultInfo.type = "word";
                    if (!temp.equals("")) {
                        if (app.autoConnect) {
                            text += temp + " ";
                            if (cnt == row_cnt) {
                                originalText += temp5 + " ";
                            } else {
                                originalText += temp + " ";
                            }
                        } else {
                            text += temp;
                            if (cnt != row_cnt) {
                                originalText += temp;
                            } else {
                                originalText += temp5;
                            }
                        }

                        // Rows with an empty language are not counted; otherwise the language's
                        // tally is raised, or a new entry with count 1 is put at the front of the
                        // list.
                        if (!language.equals(""))
                        {
                            LanguageCount lc = new LanguageCount();
                            lc.language = language;

                            int size = languageCounts.size();

                            // 추가된 언어가 없으면 추가해 준다.
                            if(size == 0)
                            {
                                lc.count = 1;
                                languageCounts.add(0, lc);
                            }
                            else
                            {
                                boolean add = false;
                                // 추가된 언어 목록에서 검색한다.
                                for(int i = 0; i < size; i++)
                                {
                                    // The scan does not stop at a hit, but each language is added
                                    // only once, so at most one entry is raised.
                                    if(languageCounts.get(i).language.equals(language))
                                    {
                                        languageCounts.get(i).count++;
                                        add = true;
                                    }
                                }

                                // 추가된 언어 목록에 해당 언어가 없는 경우 추가해 준다.
                                if(!add)
                                {
                                    lc.count = 1;
                                    languageCounts.add(0, lc);
                                }
                            }
                        }
                    }
                }

                // prev_id and page follow the last row read, so the result's page is that of the
                // final row in the range.
                prev_id = bookdata_id;
                resultInfo.page = page1;
            }

            // Every entry has a count of at least 1, so this loop ends on the last entry, which is
            // the language seen first because new languages go in at index 0; for example, ko, en,
            // en yields ko.
            if(languageCounts.size() != 0)
            {
                for(int i = 0; i < languageCounts.size(); i++)
                {
                    if(languageCounts.get(i).count > 0)
                        resultInfo.language = languageCounts.get(i).language;
                }
            }


            // Trimming removes the trailing space left by the autoConnect joins.
            resultInfo.text = text.trim();
            resultInfo.originalText = originalText.trim();
        }
        catch (Exception e)
        {
            // An exception keeps the page and type already set but returns the text fields still
            // empty, since they are only copied in at the end.
            return resultInfo;
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();

        }

        return resultInfo;
    }

    //클라우드 검색 결과에서 필요한 데이터만 추출한다.
    protected TUConfidenceLib.SearchDataInfo searchDataOnline(int i_bookcode, String user_id, int i_x, int i_y) {
        // 인터넷이 연결 되어 있는 상태 확인
        if (!app.isNetworkConnected()) {
            // With no network the error is reported through the app, and null is returned before
            // any request is made.
            app.reportAuthError();
            return null;
        }

        // Fills one result from the first node element of the SearchData.php reply; network, parse
        // or number errors are swallowed, and the method then returns null.
        TUConfidenceLib.SearchDataInfo searchInfo = new TUConfidenceLib.SearchDataInfo();
        InputStream in = null;
        try {
            // The point query always sends saveFlag=true, and the parameter values are added to
            // the URL as they are, without encoding.
            URL url_data = new URL(baseUrl + "/SearchData.php?" + "bookcode=" + i_bookcode + "&pos_x=" + i_x+ "&pos_y=" + i_y+ "&user_id=" + user_id + "&saveFlag=true");
            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            in = url_data.openStream();
            parser.setInput(in, null);
            int parserEvent = parser.getEventType();
            // Only end tags are acted on, so a node's attributes are read when its closing tag
            // arrives; a reply with no node element ends the loop and returns null.
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:           // parser가 시작 태그를 만나면 실행
                        parser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("node")) {
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                // An empty type_id is skipped. A non-empty one falls through the
                                // chain below without matching any name, so type_id is never
                                // copied into the result.
                                if (parser.getAttributeName(i).equals("type_id"))
                                {
                                    if(parser.getAttributeValue(i).equals("")) {
                                        continue;
                                    }
                                }
                                // An empty page is skipped; otherwise it must parse as an integer
                                // or the whole search fails with null.
                                if(parser.getAttributeName(i).equals("page"))
                                {
                                    if(parser.getAttributeValue(i).equals(""))
                                    {
                                        continue;
                                    }
                                    searchInfo.page = Integer.parseInt(parser.getAttributeValue(i));

                                }
                                // This chain is separate from the page check above; since the page
                                // name matches none of its tests, page is never assigned twice.
                                if (parser.getAttributeName(i).equals("type")) {
                                    if (!parser.getAttributeValue(i).equals("")) {
                                        searchInfo.type = parser.getAttributeValue(i);
                                    }
                                }
                                else if (parser.getAttributeName(i).equals("text")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.text = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("url_path")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.url_path = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("file_name")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.filename = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("Q_Group")) {
                                    if (!parser.getAttributeValue(i).equals("")) {
                                        searchInfo.Question_Group = parser.getAttributeValue(i);
                                        // Q_Group, Q_Count and QuestionTime are also copied into
                                        // the library's question object at once, so that copy
                                        // stays changed even if a later attribute fails to parse
                                        // and null is returned.
                                        app.getConfidenceLib().question.QuestionTitle = searchInfo.Question_Group;
                                    }
                                }
                                else if (parser.getAttributeName(i).equals("Q_Name")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.Question_Code = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("Q_No")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.Question_No = Integer.parseInt(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("IsCorrect")) {
                                    if (!parser.getAttributeValue(i).equals("")) {
                                        // The service sends correctness as a number: 1 means true,
                                        // any other integer false, and a non-numeric value makes
                                        // the search return null.
                                        int isCorrect = Integer.parseInt(parser.getAttributeValue(i));
                                        if(isCorrect == 1)
                                            searchInfo.IsCorrect = true;
                                        else
                                            searchInfo.IsCorrect = false;
                                    }
                                }
                                else if (parser.getAttributeName(i).equals("ShortCorrect")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.ShortCorrect = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("Q_Count")) {
                                    if (!parser.getAttributeValue(i).equals("")) {
                                        searchInfo.QuestionCount = Integer.parseInt(parser.getAttributeValue(i));
                                        app.getConfidenceLib().question.QuestionCount = searchInfo.QuestionCount;
                                    }
                                }
                                else if (parser.getAttributeName(i).equals("QuestionTime")) {
                                    if (!parser.getAttributeValue(i).equals("")) {
                                        searchInfo.QuestionTime = Integer.parseInt(parser.getAttributeValue(i));
                                        app.getConfidenceLib().question.QuestionLimitTime = searchInfo.QuestionTime;
                                    }
                                }
                                else if (parser.getAttributeName(i).equals("StartTime")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.StartTime = Integer.parseInt(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("EndTime")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.EndTime = Integer.parseInt(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("ExampleNo")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.ExampleNo = Integer.parseInt(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("Q_Code")) {
                                    if (!parser.getAttributeValue(i).equals(""))
                                        searchInfo.Question_NoCode = parser.getAttributeValue(i);
                                }
                            }
                            // Returns at the first closing node tag, so attributes of any later
                            // node elements are ignored.
                            return searchInfo;
                        } else if (parser.getName().equals("question")) {
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                            }
                        }
                        break;
                }
                parserEvent = parser.next();
            }
        } catch (Exception e) {

        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if (in != null)
                try { in.close(); } catch (Exception e) { }
        }
        return null;
    }

    // 영역 데이터 검색
    protected TUConfidenceLib.SearchDataInfo searchAreaDataOnline(int i_bookcode, String user_id, int i_x1, int i_y1,  int i_x2, int i_y2, String quesionGroup, boolean tts)
    {
        // Works like searchDataOnline but switches between a point request and an area request,
        // and it does not copy question data into the library's question object.
        TUConfidenceLib.SearchDataInfo searchInfo = new TUConfidenceLib.SearchDataInfo();
        InputStream in = null;
        // Without a connection it reports through the app and returns null before building a URL.
        if (!app.isNetworkConnected()) { // 인터넷이 연결 되어 있는 상태 확인
            app.reportAuthError();
            return null;
        }
        try {
            URL url_data ;
            // A degenerate selection (same x, same y, or a zero second corner) is sent as a point
            // search at the first corner; for example, (100,200) to (100,500) queries only
            // (100,200).
            if(i_x2 == i_x1 || i_y2 == i_y1 || i_x2 == 0 || i_y2 == 0)  // 영여 선택이 아닌 경우
            {
                // With tts the point request sends saveFlag=true and no question group; without
                // it, it sends saveFlag=false plus the given questionGroup.
                if (tts) {
                    url_data = new URL(baseUrl + "/SearchData.php?" + "bookcode=" + i_bookcode + "&pos_x=" + i_x1 + "&pos_y=" + i_y1 + "&user_id=" + user_id + "&saveFlag=" + tts);
                }
                else {
                    url_data = new URL(baseUrl + "/SearchData.php?" + "bookcode=" + i_bookcode + "&pos_x=" + i_x1 + "&pos_y=" + i_y1 + "&user_id=" + user_id + "&saveFlag=" + tts + "&questionGroup=" + quesionGroup);
                }
            }
            else
            {

                // A real rectangle goes to SearchAreaData.php with both corners.
                url_data = new URL (baseUrl+ "/SearchAreaData.php?" + "bookcode=" + i_bookcode + "&pos_x=" + i_x1 + "&pos_y=" + i_y1 + "&user_id=" + user_id + "&pos_x2=" + i_x2 + "&pos_y2=" + i_y2);

            }
            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            in = url_data.openStream();
            parser.setInput(in, null);

            int parserEvent = parser.getEventType();
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:           // parser가 시작 태그를 만나면 실행
                        parser.getName();

                        break;
                    case XmlPullParser.END_TAG:

                        // Parses the same node attributes as searchDataOnline except Q_Code, and
                        // returns at the first closing node tag.
                        if (parser.getName().equals("node")) {
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("type_id"))
                                {
                                    if(parser.getAttributeValue(i).equals("")) {
                                        continue;
                                    }
                                }
                                if(parser.getAttributeName(i).equals("page"))
                                {
                                    if(parser.getAttributeValue(i).equals(""))
                                    {
                                        continue;
                                    }
                                    searchInfo.page = Integer.parseInt(parser.getAttributeValue(i));

                                }
                                if (parser.getAttributeName(i).equals("type")) {
                                    if(!parser.getAttributeValue(i).equals("")) {
                                        searchInfo.type = parser.getAttributeValue(i);
                                    }
                                }
                                else if (parser.getAttributeName(i).equals("text")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.text = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("url_path")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.url_path = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("file_name")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.filename = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("Q_Group")) {
                                    if(!parser.getAttributeValue(i).equals("")) {
                                        searchInfo.Question_Group = parser.getAttributeValue(i);
                                    }
                                }
                                else if (parser.getAttributeName(i).equals("Q_Name")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.Question_Code = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("Q_No")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.Question_No = Integer.parseInt(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("IsCorrect")) {
                                    if(!parser.getAttributeValue(i).equals("")) {
                                        int isCorrect = Integer.parseInt(parser.getAttributeValue(i));
                                        if(isCorrect == 1)
                                            searchInfo.IsCorrect = true;
                                        else
                                            searchInfo.IsCorrect = false;
                                    }
                                }
                                else if (parser.getAttributeName(i).equals("ShortCorrect")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.ShortCorrect = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("Q_Count")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.QuestionCount = Integer.parseInt(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("QuestionTime")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.QuestionTime = Integer.parseInt(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("StartTime")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.StartTime = Integer.parseInt(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("EndTime")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.EndTime = Integer.parseInt(parser.getAttributeValue(i));
                                }
                                else if (parser.getAttributeName(i).equals("ExampleNo")) {
                                    if(!parser.getAttributeValue(i).equals(""))
                                        searchInfo.ExampleNo = Integer.parseInt(parser.getAttributeValue(i));
                                }
                            }
                            return searchInfo;
                        }
                        break;
                }
                parserEvent = parser.next();
            }
        } catch (Exception e) {
            // Unlike searchDataOnline, the error path returns null explicitly here; the result is
            // the same.
            return null;
        } finally {
            if (in != null)
                try { in.close(); } catch (Exception e) { }
        }
        return null;
    }

    // LocalDB에 접속한다.
    protected void setBookLocalDB(String bookPath) {
        // Any previously opened book is closed first. If the new file then fails to open, database
        // stays null and the local searches return empty results.
        if (database != null) {
            if (database.isOpen())
                database.close();

            database = null;
        }
        File f;
        // Only a dot in the file name counts as an extension and stops ".db" from being added.
        if(bookPath.lastIndexOf('.') <= bookPath.lastIndexOf('/'))
        {
            // The substring test covers the whole path, so "/books/math" becomes "/books/math.db",
            // while "/x.db/book" is left as it is.
            if(((bookPath.indexOf(".db") == -1) && (bookPath.indexOf(".sqlite") == -1))) {
                bookPath += ".db";
            }
            f = new File(bookPath);

        }
        else {
            f = new File(bookPath);
        }
        try {
            // A missing file zeroes bookInfo and relays error -7, and no database is opened.
            if (f.exists()) {
                // Opened read-only; the searches here only run select queries.
                database = SQLiteDatabase.openDatabase(f.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                // The BookDataText table's presence drives app.busy, which makes both local
                // searches consult that table as well.
                Cursor temp = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name ='BookDataText'", null);
                if (app.debugEnabled)
                    Log.d(TAG, "BookDataText: " + temp.getCount());
                if (temp.getCount() == 1) {
                    app.busy = true;
                } else {
                    app.busy = false;
                }
                temp.close();
                // Info must hold exactly one row; its width, height and count are what the local
                // searches divide by to find a page.
                temp = database.rawQuery("select width, height,count, pagewidth, pageheight from Info", null);
                if (temp.getCount() == 1) {
                    temp.moveToFirst();

                    app.getConfidenceLib().bookInfo.width = temp.getInt(0);
                    app.getConfidenceLib().bookInfo.height = temp.getInt(1);
                    app.getConfidenceLib().bookInfo.count = temp.getInt(2);
                    app.getConfidenceLib().bookInfo.pageWidth = temp.getInt(3);
                    app.getConfidenceLib().bookInfo.pageHeight = temp.getInt(4);
                    temp.close();



                    // Scale factors are chosen by tile width; any width not listed gets the same
                    // pair as width 800.
                    if(app.getConfidenceLib().bookInfo.width == 1600)
                    {
                        app.scaleX = 1.0402477F;
                        app.scaleY = 1.0248175F;
                    }
                    else if(app.getConfidenceLib().bookInfo.width == 800)
                    {
                        app.scaleX = 1.0403588F;
                        app.scaleY = 1.0262009F;
                    }else if(app.getConfidenceLib().bookInfo.width == 560)
                    {
                        app.scaleX = 1.0420842F;
                        app.scaleY = 1.0267982F;
                    }else if(app.getConfidenceLib().bookInfo.width == 480)
                    {
                        app.scaleX = 1.0363636F;
                        app.scaleY = 1.0282131F;
                    }else if(app.getConfidenceLib().bookInfo.width == 280)
                    {
                        app.scaleX = 1.0337079F;
                        app.scaleY = 1.0215054F;
                    }
                    else
                    {
                        app.scaleX = 1.0403588F;
                        app.scaleY = 1.0262009F;
                    }

                    // The title is the text between the last slash and the last dot, so
                    // "/books/math.db" gives "math".
                    app.getConfidenceLib().bookInfo.bookTitle = bookPath.substring(bookPath.lastIndexOf('/') + 1 , bookPath.lastIndexOf('.'));
                    // Listeners are notified only after bookInfo and the scale factors are set, so
                    // they see the new book's values.
                    app.notifySelectBook();

                } else {
                    // With no single Info row the database stays open, but the zeroed grid makes
                    // the local searches fail their page arithmetic and return empty results.
                    app.getConfidenceLib().bookInfo.width = 0;
                    app.getConfidenceLib().bookInfo.height = 0;
                    app.getConfidenceLib().bookInfo.count = 0;
                    app.getConfidenceLib().bookInfo.bookTitle = "";
                    app.getConfidenceLib().bookInfo.pageWidth = 0;
                    app.getConfidenceLib().bookInfo.pageHeight = 0;
                    temp.close();
                    app.relayErrorEvent(-7);
                    if (app.debugEnabled)
                        Log.d(TAG, "setBookLocalDB Failed");

                }
            } else {
                app.getConfidenceLib().bookInfo.width = 0;
                app.getConfidenceLib().bookInfo.height = 0;
                app.getConfidenceLib().bookInfo.count = 0;
                app.getConfidenceLib().bookInfo.bookTitle = "";
                app.getConfidenceLib().bookInfo.pageWidth = 0;
                app.getConfidenceLib().bookInfo.pageHeight = 0;
                app.relayErrorEvent(-7);
                if (app.debugEnabled)
                    Log.d(TAG, "setBookLocalDB Failed");
            }
        } catch (Exception err) {
            // Errors here relay -7 without resetting bookInfo, so values from the previous book
            // may remain.
            app.relayErrorEvent(-7);
            if (app.debugEnabled)
                Log.d(TAG, "setBookLocalDB Failed");
        }
    }

    /**
     * A plain holder for one test's title, question and correct counts, score and date; its
     * private constructor means only code inside the enclosing class can create one.
     */
    protected static class TestResult {
        private int index = 0;
        public String TestTitle = "";
        public int QuestionCount = 0;
        public int CorrectCount = 0;
        public int Score = 0;
        public String date = "";

        private TestResult() {}
    }

    /**
     * Pairs a text with a count; as with the other holders, only the enclosing class can create
     * it.
     */
    protected static class ReviewItemClass {
        public int Count;
        public String Text;

        private ReviewItemClass() {}
    }

    /**
     * Pairs a book title with its explanatory text; instances can only be created inside the
     * enclosing class.
     */
    protected static class BookItemClass {
        public String BookExplain;
        public String BookTitle;

        private BookItemClass() {}
    }

}
