/*
 * Shows a two-choice sex picker, sized to the screen width less a margin. The caller sets the
 * current value with setTvSex and a listener with setChooseSexCallBack before showing it. onStart
 * marks the matching radio image, and a tap on either row reports that row's string to the
 * listener and closes the dialog.
 */
package com.dorrara.ringing.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrara.ringing.R;
import com.dorrara.ringing.utils.ScreenUtil;

public class ChooseSexDialog extends Dialog implements View.OnClickListener {

    private int mScreenWidth;
    private LinearLayout content;

    private Context context;
    private String tvSex;
    private LinearLayout liChooseMan,liChooseWoman;
    private ImageView imgMan,imgWoman;
    private ChooseSexCallBack chooseSexCallBack;

    public ChooseSexDialog(Context context) {
        super(context, R.style.DhDialogStyle);
        this.context = context;
        // The context must be an Activity, or this cast throws; element 0 of the resolution is
        // kept as the width used in onCreate.
        mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];
    }

    public void setChooseSexCallBack(ChooseSexCallBack chooseSexCallBack) {
        this.chooseSexCallBack = chooseSexCallBack;
    }
    public void setTvSex(String sex){
        this.tvSex = sex;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.dialog_choose_sex);

        content = (LinearLayout) findViewById(R.id.dialog_sex_content);
        // Narrows the content panel to the stored width minus 120 dp converted to pixels.
        content.getLayoutParams().width = mScreenWidth - ScreenUtil.dip2px(context, 120);

        liChooseMan = (LinearLayout) findViewById(R.id.li_choose_man);
        liChooseWoman = (LinearLayout) findViewById(R.id.li_choose_woman);
        imgMan = (ImageView) findViewById(R.id.radio_man);
        imgWoman = (ImageView) findViewById(R.id.radio_woman);

        liChooseMan.setOnClickListener(this);
        liChooseWoman.setOnClickListener(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so the radios follow the latest setTvSex value; only "女" selects the
        // woman row, while null or any other string selects the man row.
        if (tvSex != null) {
            if (tvSex.equals("女")) {
                imgMan.setImageResource(R.mipmap.unselect);
                imgWoman.setImageResource(R.mipmap.select);
            } else {
                imgMan.setImageResource(R.mipmap.select);
                imgWoman.setImageResource(R.mipmap.unselect);
            }
        }else {
            imgMan.setImageResource(R.mipmap.select);
            imgWoman.setImageResource(R.mipmap.unselect);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.li_choose_man:
                imgMan.setImageResource(R.mipmap.select);
                imgWoman.setImageResource(R.mipmap.unselect);
                // setChooseSexCallBack must have been called before a tap, since the listener is
                // used without a null check.
                chooseSexCallBack.chooseSexListener("男");
                dismiss();
                break;
            case R.id.li_choose_woman:
                imgMan.setImageResource(R.mipmap.unselect);
                imgWoman.setImageResource(R.mipmap.select);
                chooseSexCallBack.chooseSexListener("女");
                dismiss();
                break;
        }
    }

    /**
     * Receives "男" from the man row or "女" from the woman row.
     */
    public interface ChooseSexCallBack {
        void chooseSexListener(String sex);
    }
}
