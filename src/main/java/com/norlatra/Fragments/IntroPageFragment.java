/*
 * Renders one intro slide made of an optional image, a title and a subtitle. Each is set through
 * setters before the view exists and applied in onCreateView, with fixed Roboto typefaces loaded
 * from asset paths. The slide selection and background color hooks required by the intro library
 * are implemented with no effect.
 */
package com.norlatra.Fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlideSelectionListener;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

public class IntroPageFragment extends Fragment implements ISlideSelectionListener, ISlideBackgroundColorHolder
{
    /**
     * Takes precedence over m_nIdRes when both are set.
     */
    private Drawable m_Drawable=null;

    /**
     * -1 means no resource id was given; the image view then keeps whatever the layout defines.
     */
    private int m_nIdRes=-1;

    private String mTitle="";
    private String mSubtitle="";

    private TextView mTitleTextView=null;
    private TextView mSubTitleTextView=null;

    @Override
    public void setBackgroundColor(int backgroundColor)
    {

    }

    @Override
    public int getDefaultBackgroundColor()
    {
        return 0;
    }

    public void setImage(Drawable drawable)
    {
        m_Drawable=drawable;
    }
    public void setImage(int idRes)
    {
        m_nIdRes=idRes;
    }

    /**
     * Only read in onCreateView, so setting the title after the view exists does not change the
     * text shown.
     */
    public void setTitle(String title)
    {
        mTitle=title;
    }
    public void setSubtitle(String subtitle)
    {
        mSubtitle=subtitle;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Retaining the instance keeps the setter-supplied fields across configuration changes.
        // They are held in neither arguments nor saved state, so they would otherwise be lost on
        // recreation.
        setRetainInstance(true);
        View rootView=inflater.inflate(R.layout.fragment_intro_page,container,false);

        if(m_Drawable!=null)
        {
            ((ImageView)rootView.findViewById(R.id.imageFragmentIntroPage)).setImageDrawable(m_Drawable);
        }
        else if(m_nIdRes!=-1)
        {
            ((ImageView)rootView.findViewById(R.id.imageFragmentIntroPage)).setImageResource(m_nIdRes);
        }

        mTitleTextView=(TextView)rootView.findViewById(R.id.intro_fragment_title_text_view);
        mTitleTextView.setText(mTitle);
        mTitleTextView.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));

        mSubTitleTextView=(TextView)rootView.findViewById(R.id.intro_fragment_subtitle_text_view);
        mSubTitleTextView.setText(mSubtitle);
        mSubTitleTextView.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-regular.ttf"));

        return rootView;
    }

    @Override
    public void onSlideDeselected()
    {

    }

    @Override
    public void onSlideSelected()
    {

    }
}
