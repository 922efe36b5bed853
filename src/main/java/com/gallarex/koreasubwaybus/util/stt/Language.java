/*
 * Speech recognition locale codes, plus a setter and getter for the active code.
 */
package com.gallarex.koreasubwaybus.util.stt;

public interface Language {
    String KO = "ko-KR";
    String EN = "en-US";
    String JP = "ja-JP";
    String CH = "cmn-Hans-CN";
    String FREE = "free-form";

    void setLang(String code);

    String getLang();
}
