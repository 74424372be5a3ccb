package com.talnoria.api.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnoria.api.net.data.login.login.LoginModel;
import com.talnoria.api.net.data.note.WrongListData;
import com.talnoria.api.net.data.note.WrongListModel;
import com.talnoria.api.net.data.textbook.TextBookListData;
import com.talnoria.api.net.data.textbook.TextBookModel;
import com.talnoria.api.net.data.textbook.question.QuestionViewModel;
import com.talnoria.api.net.data.textbook.question.all.answer.QuestionAnswerModel;
import com.talnoria.api.net.data.textbook.question.all.answer.QuestionAnswerModelData;
import com.talnoria.api.net.data.textbook.question.all.list.QuestionAllListModel;
import com.talnoria.api.net.data.textbook.question.all.test.QuestionAllTestListModel;
import com.talnoria.api.net.data.textbook.section.SectionMainModel;
import com.talnoria.api.net.data.voca.VocaModel;
import com.talnoria.api.net.data.vod.index.VideoIndexPlayModel;
import com.talnoria.api.net.data.vod.list.LectureListModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;

/** The app's calls, as the screens make them, against the replacement server (stubs/api-server). */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @After
    public void end() {
        TestServer.reset();
    }

    private <T> T get(Call<JsonObject> call, Class<T> model) throws Exception {
        return gson.fromJson(call.execute().body(), model);
    }

    private boolean inWrongList(net_Interface api, String qust_no) throws Exception {
        WrongListModel list = get(api.selectQuestionWrongList("kim", "DATE", "", "1001^1002"), WrongListModel.class);
        if (!list.getResult().equals("ok")) {
            return false;
        }
        for (WrongListData row : list.getData().getQuestion_wrong_list()) {
            if (row.getQust_no().equals(qust_no)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginWithWrongPasswordGivesServerMessage() throws Exception {
        net_Interface api = TestServer.api(context);
        LoginModel model = get(api.login("kim", "wrong"), LoginModel.class);
        assertEquals("fail", model.getResult());
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", model.getExtra_msg());
    }

    @Test
    public void textBookListWithSubjectFilterListsOnlyThatSubject() throws Exception {
        net_Interface api = TestServer.signIn(context, "kim", "pw 1");
        TextBookModel model = get(api.selectMyTextBook("kim", "", "S01", ""), TextBookModel.class);
        assertEquals("ok", model.getResult());
        ArrayList<TextBookListData> list = model.getData().getMy_text_book_list();
        assertEquals(2, list.size());
        for (TextBookListData book : list) {
            assertEquals("S01", book.getSbjt_cd());
        }
        // The filter rows cover all the user's textbooks.
        assertEquals(2, model.getData().getSbjt_filter_list().size());
        // Someone else's textbook is refused.
        assertEquals("403", get(api.selectTextBookIndex("kim", "9999"), TextBookModel.class).getResult_code());
    }

    @Test
    public void textbookDbDownloadHasTheReportedSize() throws Exception {
        net_Interface api = TestServer.signIn(context, "kim", "pw 1");
        TextBookListData book = get(api.selectMyTextBook("kim", "", "", ""), TextBookModel.class).getData().getMy_text_book_list().get(0);
        byte[] db = api.downloadFileWithDynamicUrlSync(APIConstants.SERVER_DOMAIN + "/files/textbook_db"
                + book.getAtch_db_path() + book.getAtch_db_serv_nm()).execute().body().bytes();
        assertEquals(book.getAtch_db_size(), String.valueOf(db.length));
        assertEquals("SQLite format 3", new String(db, 0, 15, "US-ASCII"));
    }

    @Test
    public void wrongAnswerGoesIntoWrongListAndDeleteTakesItOut() throws Exception {
        net_Interface api = TestServer.signIn(context, "kim", "pw 1");
        // As QuestionActivity grades: choice 0 of question 1003, whose answer is choice 2.
        QuestionViewModel view = get(api.insertQuestionAnswer("kim", "1001", "10", "1003", "N", "N", "0", "N", "12"),
                QuestionViewModel.class);
        assertEquals("ok", view.getResult());
        assertEquals("N", view.getData().getSelect_wrong().get(0).getAnwr_yn());
        assertEquals("Y", view.getData().getSelect_view().get(2).getAnwr_yn());
        assertTrue(inWrongList(api, "1003"));

        assertEquals("ok", api.deleteQuestionAnswer("kim", "1001", "10", "1003", "N").execute().body().get("result").getAsString());
        assertFalse(inWrongList(api, "1003"));
    }

    @Test
    public void correctAnswerIsAddedToNoteOnRequest() throws Exception {
        net_Interface api = TestServer.signIn(context, "kim", "pw 1");
        QuestionViewModel view = get(api.insertQuestionAnswer("kim", "1001", "11", "1101", "N", "N", "2", "Y", "7"),
                QuestionViewModel.class);
        assertEquals("Y", view.getData().getSelect_wrong().get(0).getAnwr_yn());
        assertEquals("N", view.getData().getSelect_wrong().get(0).getView_yn());
        assertFalse(inWrongList(api, "1101"));

        // AnsewrActivity's "add to wrong-answer note".
        assertEquals("ok", api.updateQuestionAnswer("kim", "1001", "11", "1101", "N").execute().body().get("result").getAsString());
        assertTrue(inWrongList(api, "1101"));
        assertEquals("Y", get(api.selectQuestionView("kim", "1001", "11", "1101", "N", "N"), QuestionViewModel.class)
                .getData().getSelect_wrong().get(0).getView_yn());
    }

    @Test
    public void noteListOrderAndTextbookFilter() throws Exception {
        net_Interface api = TestServer.signIn(context, "park", "park-pass");
        api.insertQuestionAnswer("park", "1002", "21", "2101", "N", "N", "1", "N", "3").execute();
        api.insertQuestionAnswer("park", "1002", "21", "2101", "N", "N", "2", "N", "3").execute();
        api.insertQuestionAnswer("park", "1002", "21", "2102", "N", "N", "1", "N", "3").execute();

        WrongListModel byDate = get(api.selectQuestionWrongList("park", "DATE", "", ""), WrongListModel.class);
        assertEquals("2102", byDate.getData().getQuestion_wrong_list().get(0).getQust_no());
        WrongListModel byWrong = get(api.selectQuestionWrongList("park", "WRONG", "S02", "1002"), WrongListModel.class);
        assertEquals("2101", byWrong.getData().getQuestion_wrong_list().get(0).getQust_no());
        assertEquals("2", byWrong.getData().getQuestion_wrong_list().get(0).getAnwr_cnt());
        assertEquals("202", get(api.selectQuestionWrongList("park", "DATE", "", "1001"), WrongListModel.class).getResult_code());
    }

    @Test
    public void fullTestIsRecordedInHistoryAndCompletion() throws Exception {
        net_Interface api = TestServer.signIn(context, "lee", "lee-pass");
        QuestionAllTestListModel sheet = get(api.selectAllQuestionAnswerList("lee", "1001", "12"), QuestionAllTestListModel.class);
        assertEquals(5, sheet.getData().getAll_question_answer_list().size()); // 3 + 2 choices (OX)
        int before = Integer.parseInt(get(api.selectSectionMain("lee", "1001", "12"), SectionMainModel.class).getData().get(0).getClear_cnt());

        QuestionAnswerModel answers = new QuestionAnswerModel("lee", "1001", "12", "Y", "40", new ArrayList<>(Arrays.asList(
                new QuestionAnswerModelData("1201", "1", "Y"), new QuestionAnswerModelData("1202", "0", "N"))));
        assertEquals("ok", api.insertAllQuestionAnswer(answers).execute().body().get("result").getAsString());

        QuestionAllListModel history = get(api.selectQuestionAllList("lee", "1001", "12"), QuestionAllListModel.class);
        int n = history.getData().getQuestion_all_list().size();
        assertEquals(String.valueOf(n), history.getData().getQuestion_all_list().get(n - 1).getQust_chlg_no());
        assertEquals("50.0", history.getData().getQuestion_all_list().get(n - 1).getAnwr_rate());
        assertEquals(String.valueOf(before + 1),
                get(api.selectSectionMain("lee", "1001", "12"), SectionMainModel.class).getData().get(0).getClear_cnt());
    }

    @Test
    public void vocabularyBooksWithSizesOrEmptyList() throws Exception {
        net_Interface api = TestServer.signIn(context, "kim", "pw 1");
        VocaModel books = get(api.selectMyVocaBook("kim"), VocaModel.class);
        assertEquals("200", books.getResult_code());
        assertEquals(2, books.getData().get_voca_list().size());

        api = TestServer.signIn(context, "park", "park-pass");
        VocaModel none = get(api.selectMyVocaBook("park"), VocaModel.class);
        assertEquals("ok", none.getResult());
        assertEquals("204", none.getResult_code());
    }

    @Test
    public void lectureListAndVideoPlayGiveMediaInfo() throws Exception {
        net_Interface api = TestServer.signIn(context, "kim", "pw 1");
        LectureListModel lectures = get(api.selectLectureList("kim", "1001", "10"), LectureListModel.class);
        assertEquals(2, lectures.getData().getSelect_lectrue().size());
        assertEquals(2, lectures.getData().getSelect_lectrue().get(0).getSelect_index().size());

        VideoIndexPlayModel play = get(api.selectVideoIndexPlay("kim", "1001", "7002", "low", "1", "android", "1.0"),
                VideoIndexPlayModel.class);
        String info = api.downloadFileWithDynamicUrlSync(play.getData().getResult().getUrl()).execute().body().string();
        JsonObject media = JsonParser.parseString(info).getAsJsonObject();
        assertFalse(media.get("error").getAsBoolean());
        assertTrue(media.getAsJsonObject("result").getAsJsonArray("items").get(0).getAsJsonObject()
                .getAsJsonObject("file").get("media_url").getAsString().endsWith("/files/media/7002.mp4"));
    }
}
