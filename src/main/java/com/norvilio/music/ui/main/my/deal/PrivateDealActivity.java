package com.norvilio.music.ui.main.my.deal;

import com.norvilio.music.R;

/**
 * The privacy policy, shown like the user agreement.
 */
public class PrivateDealActivity extends UserDealActivity {

    @Override
    public int dealTitle() {
        return R.string.private_deal_title;
    }

    @Override
    public int dealText() {
        return R.string.private_deal_text;
    }
}
