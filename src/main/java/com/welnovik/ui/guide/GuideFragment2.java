/*
 * Shows the second guide page. When its view is created it inflates the page layout and fills the
 * image view with a picture that DisplayUtil builds from a raw resource, and it clears that
 * picture again when the view is destroyed.
 */
package com.welnovik.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnovik.R;
import com.welnovik.util.DisplayUtil;

public class GuideFragment2 extends Fragment {

    private View rootView;
    private ImageView iv_guide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide_2, container, false);
        iv_guide = (ImageView) rootView.findViewById(R.id.iv_guide);
        // The picture is built again each time the view is created, because onDestroyView clears
        // it and a page that comes back gets a fresh view.
        iv_guide.setImageDrawable(DisplayUtil.rebuildRawPicture(getActivity(), R.raw.guide_page2));

        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the picture with the page's view so its bitmap is not kept; a new view sets it
        // again.
        iv_guide.setImageResource(0);
    }
}
