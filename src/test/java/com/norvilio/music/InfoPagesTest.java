package com.norvilio.music;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J17: help, about, the agreements and the questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Test
    public void aboutLinksOpenTheAgreements() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version_text)).getText().toString().startsWith("i我的音乐 "));
        TextView agreement = about.findViewById(R.id.agreement_type_text);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        Intent userDeal = shadowOf(about).getNextStartedActivity();
        assertEquals(UserDealActivity.class.getName(), userDeal.getComponent().getClassName());
        links[1].onClick(agreement);
        assertEquals(PrivateDealActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        UserDealActivity page = Robolectric.buildActivity(UserDealActivity.class, userDeal).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_deal_text)).getText().length() > 0);
    }

    @Test
    public void helpListsItsQuestionAndTheSurveyLoads() {
        MyHelpActivity help = Robolectric.buildActivity(MyHelpActivity.class).setup().get();
        ExpandableListView list = help.findViewById(R.id.elv_help);
        assertEquals("哪些用户需要实名认证", list.getExpandableListAdapter().getGroup(0));
        assertTrue(list.getExpandableListAdapter().getChild(0, 0).toString().contains("商家认证"));

        QuestionnaireActivity survey = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        assertEquals("https://wj.qq.com/s2/8501840/de66", shadowOf((android.webkit.WebView) survey.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
