/*
 * First-launch guide that pages through three full-screen images. The enter button appears only on
 * the last page and closes the screen. Two back presses within two seconds also close it. The
 * launching activity clears the first-launch flag before starting this screen, so closing it needs
 * no extra bookkeeping.
 */
package com.example.vtion.lanzhanggui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.adapter.NavigationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页
 * 首次启动时展示引导图片
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {

    //导航页的ViewPager
    private ViewPager viewPager;
    //导航页图片的List
    private List<ImageView> guideImages;
    //进入按钮
    private Button enterButton;
    //上次按返回键时间，用于退出导航页
    private long lastBackTime;

    /**
     * Activity创建
     *
     * @param savedInstanceState 保存状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        //初始化视图
        viewPager = findViewById(R.id.activity_navigation_pager);
        enterButton = findViewById(R.id.activity_navigation_ingress);
        // The enter button's click finishes the activity; that is its only action.
        enterButton.setOnClickListener(this);
        initGuideImages();
        initPager();
    }

    /**
     * 图标按钮监听者
     *
     * @param view 点击按钮
     */
    @Override
    public void onClick(View view) {
        //直接finish
        finish();
    }

    /**
     * 初始化导航页图片
     */
    private void initGuideImages() {
        // The order these images are added in is the page order, and the list size decides which
        // page counts as last.
        guideImages = new ArrayList<>();
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.drawable.guidance1);
        // FIT_XY stretches each image to fill its page and ignores the aspect ratio.
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        guideImages.add(imageView1);
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.drawable.guidance2);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        guideImages.add(imageView2);
        ImageView imageView3 = new ImageView(this);
        imageView3.setImageResource(R.drawable.guidance3);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        guideImages.add(imageView3);
    }

    /**
     * 初始化导航页pager
     */
    private void initPager() {
        // The adapter and the listener share the same list, so adding an image moves the enter
        // button to the new last page.
        viewPager.setAdapter(new NavigationAdapter(guideImages));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three images the last index is 2. ViewPager does not call onPageSelected
                // for the page shown at start, so on page 0 the button keeps whatever visibility
                // the layout gives it.
                if (position == guideImages.size() - 1) {
                    //在最后页时显示进入按钮
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    //不在不显示进入按钮
                    enterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 按键监听
     * 连续点击物理返回键退出导航页
     *
     * @param keyCode 键码
     * @param event   事件本身
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // lastBackTime starts at 0, so the first press always shows the toast; a second
                // press within 2000 ms finishes.
                if (System.currentTimeMillis() - lastBackTime > 2000) {
                    lastBackTime = System.currentTimeMillis();
                    showToast("再次点击以退出", Toast.LENGTH_SHORT);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        // Returns false for every key.
        return false;
    }
}
