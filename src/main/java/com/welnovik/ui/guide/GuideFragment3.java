/*
 * Shows the last guide page and ends the guide. The view shows a picture built from a raw
 * resource. Tapping the go button saves a preference flag, closes the hosting activity and opens
 * MainActivity. The picture is cleared when the view is destroyed.
 */
package com.welnovik.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnovik.R;
import com.welnovik.ui.MainActivity;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.PreferenceUtil;

public class GuideFragment3 extends Fragment {

    private View rootView;
    private ImageView iv_guide;
    private ImageView iv_go;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide_3, container, false);
        iv_guide = (ImageView) rootView.findViewById(R.id.iv_guide);
        iv_guide.setImageDrawable(DisplayUtil.rebuildRawPicture(getActivity(), R.raw.guide_page3));

        iv_go = (ImageView) rootView.findViewById(R.id.iv_go);
        // The go button is the only way out of the guide in this fragment, and it is set up again
        // each time the view is created.
        iv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存是否已经旨在过新手指引,避免下次进来的时候再次进入新手指引中
                PreferenceUtil.save(getActivity(), "is_already_guide", true);
                // finish() takes the guide's activity off the back stack, so pressing back in
                // MainActivity does not return to it. getActivity() can still be used to build the
                // intent that follows.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });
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
