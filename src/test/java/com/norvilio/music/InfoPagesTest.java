/*
 * Opens the about, agreement, help and questionnaire screens in turn and checks their fixed
 * content. That covers the version line, the two clickable agreement links and the screens they
 * start, the first help question and its answer, and the URL the questionnaire's WebView loads.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvilio.music.ui.main.my.AboutUsActivity;
import com.norvilio.music.ui.main.my.deal.PrivateDealActivity;
import com.norvilio.music.ui.main.my.deal.UserDealActivity;
import com.norvilio.music.ui.main.my.question.QuestionnaireActivity;
import com.norvilio.music.ui.main.my.userinfo.MyHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Help, about, the agreements and the questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Test
    public void aboutLinksOpenTheAgreements() {
        AboutUsActivity about = open(AboutUsActivity.class, null);
        assertTrue(text(about, R.id.version_text).startsWith("i我的音乐 "));
        TextView agreement = about.findViewById(R.id.agreement_type_text);
        // The agreement text holds two ClickableSpans. Calling onClick on each directly starts the
        // user agreement first and the privacy agreement second.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        Intent userDeal = started(about, UserDealActivity.class);
        links[1].onClick(agreement);
        started(about, PrivateDealActivity.class);
        back(about, R.id.back_img);

        // Replays the captured user-agreement intent to check the page's title and that its body
        // is not empty.
        UserDealActivity page = open(UserDealActivity.class, userDeal);
        assertEquals("用户协议", text(page, R.id.title_text));
        assertTrue(text(page, R.id.tv_deal_text).length() > 0);
    }

    @Test
    public void helpListsItsQuestionAndTheSurveyLoads() {
        MyHelpActivity help = open(MyHelpActivity.class, null);
        ExpandableListView list = help.findViewById(R.id.elv_help);
        // Group 0 is the question about real-name certification, and its first answer mentions
        // merchant certification.
        assertEquals("哪些用户需要实名认证", list.getExpandableListAdapter().getGroup(0));
        assertTrue(list.getExpandableListAdapter().getChild(0, 0).toString().contains("商家认证"));
        back(help, R.id.iv_back);

        QuestionnaireActivity survey = open(QuestionnaireActivity.class, null);
        // shadowOf reports the last URL the WebView was asked to load, so the survey address is
        // checked without rendering the page.
        assertEquals("https://wj.qq.com/s2/8501840/de66", shadowOf((android.webkit.WebView) survey.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
