/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit builds the implementation,
 * and each method returns a Call that does nothing until the caller runs execute() or enqueue().
 * Relative paths are resolved against the base URL the Retrofit instance was built with. Most
 * calls return a Gson JsonObject that the caller picks apart, while verifyToken and getUserAgree
 * are decoded straight into model classes by the converter.
 */
package com.talnoria.api.net;

import com.google.gson.JsonObject;
import com.talnoria.api.net.data.login.login.LoginModel;
import com.talnoria.api.net.data.login.verifyToken.VerifyTokenModel;
import com.talnoria.api.net.data.textbook.question.all.answer.QuestionAnswerModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface net_Interface {

    // 로그인
    @FormUrlEncoded
    @POST("login/login")
    Call<JsonObject> login(@Field("user_id") String user_id,
                           @Field("password") String password
    );

    // 토큰
    @GET("login/verify_token")
    Call<VerifyTokenModel> verifyToken(
                           @Query("user_id") String user_id,
                           @Query("token") String token
    );

    /**
     * The reply is decoded into LoginModel, so the response keys must match its field names
     * result, result_code, extra_msg and data; fields with no matching key stay null.
     */
    @GET("member_info/get_user_agree") // 약관 체크
    Call<LoginModel> getUserAgree(
                           @Query("user_id") String user_id,
                           @Query("biz_code") String biz_code
    );

    @FormUrlEncoded
    @POST("member_info/insert_user_agree") // 약관 동의
    Call<JsonObject> insertUserAgree(
                           @Field("user_id") String user_id,
                           @Field("biz_code") String biz_code,
                           @Field("agree") String agree_y_n
    );

    @GET("text_book/select_my_text_book") // 나의 교과서 요청
    Call<JsonObject> selectMyTextBook(
                           @Query("user_id") String user_id,
                           @Query("tcer_cd") String tcer_cd,
                           @Query("sbjt_cd") String sbjt_cd,
                           @Query("type_cd") String type_cd
    );

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(
                           @Url String fileUrl);

    @GET("text_book/select_section_main") // 목차 정보 요청
    Call<JsonObject> selectSectionMain(
                           @Query("user_id") String user_id,
                           @Query("txbk_no") String txbk_no,
                           @Query("txbk_idex_no") String txbk_idex_no
    );

    @GET("text_book/select_text_book_index") // 교과서 정보 요청
    Call<JsonObject> selectTextBookIndex(
                           @Query("user_id") String user_id,
                           @Query("txbk_no") String txbk_no
    );

    // 단어
    @GET("voca/info/get_voca_list") // 단어 목록 갖고오기
    Call<JsonObject> selectMyVocaBook(
                @Query("user_id") String user_id
    );

    // 틀린 문제
    @GET("question/select_wrong_search_list") // 틀린부분 교과서 갖고오기
    Call<JsonObject> selectWrongSearchList(
            @Query("user_id") String user_id
    );

    /**
     * This overloads the one-argument selectWrongSearchList above and uses the same path; Java
     * picks it when sbjt_cd is also passed, and sbjt_cd becomes a second query parameter.
     */
    @GET("question/select_wrong_search_list") // 틀린부분 문제 갖고오기
    Call<JsonObject> selectWrongSearchList(
            @Query("user_id") String user_id,
            @Query("sbjt_cd") String sbjt_cd
    );

    // 문제
    @GET("question/select_question_one_list") // 문제 갖고오기
    Call<JsonObject> selectQuestionOneList(
            @Query("user_id") String user_id,
            @Query("txbk_no") String txbk_no,
            @Query("txbk_idex_no") String txbk_idex_no
    );

    /**
     * Takes the same three parameters as selectQuestionOneList but uses a different path, so the
     * two endpoints differ only by method.
     */
    @GET("question/select_question_all_list") // 문제 갖고오기
    Call<JsonObject> selectQuestionAllList(
            @Query("user_id") String user_id,
            @Query("txbk_no") String txbk_no,
            @Query("txbk_idex_no") String txbk_idex_no
    );

    // 문제 가져오기
    @GET("question/select_question_view") // 문제별 정보 갖고오기
    Call<JsonObject> selectQuestionView(
            @Query("user_id") String user_id,
            @Query("txbk_no") String txbk_no,
            @Query("txbk_idex_no") String txbk_idex_no,
            @Query("qust_no") String qust_no,
            @Query("qust_all_yn") String qust_all_yn,
            @Query("random_yn") String random_yn
    );

    // 문제 풀기
    @FormUrlEncoded
    @POST("question/update_question_answer")
    Call<JsonObject> updateQuestionAnswer(
            @Field("user_id") String user_id,
            @Field("txbk_no") String txbk_no,
            @Field("txbk_idex_no") String txbk_idex_no,
            @Field("qust_no") String qust_no,
            @Field("qust_all_yn") String qust_all_yn
    );

    /**
     * Takes the five fields of updateQuestionAnswer plus random_yn, slct_anwr_no, anwr_yn and
     * anwr_tm.
     */
    @FormUrlEncoded // 문제 정답 저장
    @POST("question/insert_question_answer")
    Call<JsonObject> insertQuestionAnswer(
            @Field("user_id") String user_id,
            @Field("txbk_no") String txbk_no,
            @Field("txbk_idex_no") String txbk_idex_no,
            @Field("qust_no") String qust_no,
            @Field("qust_all_yn") String qust_all_yn,
            @Field("random_yn") String random_yn,
            @Field("slct_anwr_no") String slct_anwr_no,
            @Field("anwr_yn") String anwr_yn,
            @Field("anwr_tm") String anwr_tm
    );

    @POST("question/insert_all_question_answer")
    Call<JsonObject> insertAllQuestionAnswer(
            @Body QuestionAnswerModel questionAnswerModel
    );

    @FormUrlEncoded // 문제 삭제
    @POST("question/delete_question_answer")
    Call<JsonObject> deleteQuestionAnswer(
            @Field("user_id") String user_id,
            @Field("txbk_no") String txbk_no,
            @Field("txbk_idex_no") String txbk_idex_no,
            @Field("qust_no") String qust_no,
            @Field("qust_all_yn") String qust_all_yn
    );

    // 동영상
    // 동영상 리스트 가져오기
    @GET("lecture/select_lecture_list")
    Call<JsonObject> selectLectureList(
                                                   @Query("user_id") String user_id,
                                                   @Query("txbk_no") String txbk_no,
                                                   @Query("txbk_idex_no") String txbk_idex_no
    );

    // 동영상 재생
    @GET("lecture/select_video_index_play")
    Call<JsonObject> selectVideoIndexPlay(
                                                   @Query("user_id") String user_id,
                                                   @Query("txbk_no") String txbk_no,
                                                   @Query("vdeo_idex_detl_no") String vdeo_idex_detl_no,
                                                   @Query("quality") String quality,
                                                   @Query("log_no") String log_no,
                                                   @Query("os_type") String os_type,
                                                   @Query("version_no") String version_no

    );

    // 전체 문제 답안 목록
    @GET("question/select_all_question_answer_list")
    Call<JsonObject> selectAllQuestionAnswerList(
            @Query("user_id") String user_id,
            @Query("txbk_no") String txbk_no,
            @Query("txbk_idex_no") String txbk_idex_no
    );

    // 오답 노트 목록: order is "DATE" or "WRONG", txbk_no codes joined by '^'
    @GET("question/select_question_wrong_list")
    Call<JsonObject> selectQuestionWrongList(
            @Query("user_id") String user_id,
            @Query("order_type") String order,
            @Query("sbjt_cd") String sbjt_cd,
            @Query("txbk_no") String txbk_no
    );
}
