package com.talnoria.newbizpen.pen.sdk;

/**
 * One callback per pen command type. TUSdkInstance posts BTDataEvent on EventBus and never calls
 * this interface itself, so an implementer has to map events to these methods.
 */
public interface BTDataListener {

    /**
     * 명령어 타입
     * 일반 명령어
     */
    public abstract void onDataTypeText(String text);

    /**
     * 명령어 타입
     * 문제 보기
     * @param page
     * @param questionCode
     */
    public abstract void onDataTypeQuestion(int page, String questionCode);

    /**
     * 명령어 타입
     * 설명 보기
     * @param page
     * @param questionCode
     */
    public abstract void onDataTypeExplanation(int page, String questionCode);

    /**
     * 명령어 타입
     * 정답 선택
     * @param page
     * @param questionCode
     * @param correctNo
     */
    public abstract void onDataTypeAnswer(int page, String questionCode, int correctNo);

    /**
     * 명령어 타입
     * 재생할 오디오 파일 경로
     * @param path
     */
    public abstract void onDataTypeAudio(String path);

    /**
     * 명령어 타입
     * 교재 정보
     * @param bookCode
     */
    public abstract void onDataTypeBookinfo(int bookCode);

    /**
     * 범위 명령어
     * @param text
     */
    public abstract void onDataTypeRangeText(String text);

}
