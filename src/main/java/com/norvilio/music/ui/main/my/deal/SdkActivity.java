package com.norvilio.music.ui.main.my.deal;

import com.norvilio.music.R;

/**
 * The third-party SDKs the app uses, shown like the user agreement.
 */
public class SdkActivity extends UserDealActivity {

    @Override
    public int dealTitle() {
        return R.string.sdk_title;
    }

    @Override
    public int dealText() {
        return R.string.sdk_text;
    }
}
