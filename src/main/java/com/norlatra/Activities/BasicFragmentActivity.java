/*
 * Hosts one fragment of type T in a shared container layout, with a gray status bar on Lollipop
 * and later. Subclasses supply the fragment factory and its tag. onCreate looks the tag up first,
 * so a fragment the FragmentManager already holds is reused rather than a duplicate being created.
 */
package com.norlatra.Activities;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.norlatra.R;

public abstract class BasicFragmentActivity<T extends Fragment> extends BasicsActivity {

    protected T mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,
                    R.color.custom_statusbar_gray_bg_color));
        }

        // After recreation (e.g. rotation) the manager restores the fragment under its tag, so it
        // is found here and only cast, not recreated.
        Fragment f = getFragmentManager().findFragmentByTag(fragmentTag());
        if (f == null) {
            mCurrentFragment = createFragment();
        } else {
            mCurrentFragment = (T) f;
        }

        // The fragment is added only when it was not found by tag.
        if (f == null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, mCurrentFragment, fragmentTag()).commit();
        }
    }

    public abstract T createFragment();
    public abstract String fragmentTag();
}
