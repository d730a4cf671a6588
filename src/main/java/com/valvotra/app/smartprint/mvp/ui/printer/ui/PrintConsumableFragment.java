/*
 * Shows a consumables purchase screen with a JD area, a Taobao area and an image whose URL comes
 * from ConsumablePresenter. initData asks the presenter to load. showConsumable keeps the result
 * in consumableData and loads its url into ivConsumable with Glide. On a tap, jdType or tmType
 * picks a shop page or a product page, and jdId or tmId fills in the link. Until data arrives, the
 * hard-coded shop ids are used instead. Each open method uses the store app's own URI scheme when
 * isAppInstalled finds that app's package, and a mobile web page otherwise.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.ConsumableData;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.ConsumablePresenter;
import com.valvotra.app.smartprint.mvp.ui.printer.ConsumableView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.valvotra.app.common.utils.tool.Logger;

public class PrintConsumableFragment extends BaseFragment implements ConsumableView {


    @BindView(R.id.cl_jd)
    ConstraintLayout clJd;
    @BindView(R.id.cl_tmall)
    ConstraintLayout clTmall;
    @BindView(R.id.iv_consumable)
    ImageView ivConsumable;
    Unbinder unbinder;

    /**
     * Null until showConsumable gets non-null data, and a later null delivery keeps the earlier
     * value. onClick reads null as "open the default shop".
     */
    private ConsumableData consumableData;
    /**
     * onClick compares jdType and tmType against this value and goodsType. A type that matches
     * neither makes the tap do nothing.
     */
    private static String shopType = "shop";
    private static String goodsType = "goods";

    /**
     * Fallback ids that onClick opens while consumableData is still null; jdShopId plays the same
     * role for the JD area.
     */
    private String taobaoShopId = "61400931";
    private String jdShopId = "1000001132";

    private String taobaoGoodsId = "581471788108";
    private String jdGoodsId = "7640983";

    private String taobaoShopAppUrl = "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + taobaoShopId;
    private String taobaoShopWebUrl = "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + taobaoShopId;

    private String jdShopAppUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"" + jdShopId + "\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}";
    private String jdShopWebUrl = "http://shop.m.jd.com/?shopId=" + jdShopId;

    private String taobaoGoodsAppUrl = "taobao://item.taobao.com/item.htm?id=" + taobaoGoodsId;
    private String taobaoGoodsWebUrl = "https://item.taobao.com/item.htm?id=" + taobaoGoodsId;

    private String jdGoodsAppUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"" + jdGoodsId + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
    private String jdGoodsWebUrl = "https://item.m.jd.com/product/" + jdGoodsId + ".html";

    public static PrintConsumableFragment newInstance() {

        return new PrintConsumableFragment();
    }

    /**
     * Opens this screen by starting ContentActivity with key_fragment 80, so any Context that can
     * start an activity is enough.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("key_fragment", 80);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_consumable;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        // The fragment itself handles both taps in onClick, which tells them apart by view id.
        // clJd and clTmall must already be bound here, or these calls throw NullPointerException.
        clJd.setOnClickListener(this);
        clTmall.setOnClickListener(this);
    }

    private void initToolbar() {
        // The toolbar is looked up in the host activity's layout, not in this fragment's view.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        tvTitle.setText("购买耗材");
    }

    @Override
    public void initData() {

        ((ConsumablePresenter) getPresenter()).loadConsumable();

    }

    @Override
    public void onClick(View v) {
        // Example: with jdType "goods" and jdId "123", a JD tap calls openJdGoods("123"). With
        // consumableData still null, it calls openJdShop("1000001132").
        switch (v.getId()) {
            case R.id.cl_jd:

                if (consumableData != null) {
                    if (consumableData.jdType.equals(shopType)) {
                        openJdShop(consumableData.jdId);
                    } else if (consumableData.jdType.equals(goodsType)) {
                        openJdGoods(consumableData.jdId);
                    }
                } else {
                    openJdShop(jdShopId);
                }


                break;
            case R.id.cl_tmall:

                if (consumableData != null) {
                    if (consumableData.tmType.equals(shopType)) {
                        openTaobaoShop(consumableData.tmId);
                    } else if (consumableData.tmType.equals(goodsType)) {
                        openTaobaoGoods(consumableData.tmId);
                    }
                } else {
                    openTaobaoShop(taobaoShopId);
                }


                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public MvpPresenter createPresenter() {
        // Goes through buildPresenter, so the presenter's concrete type is ConsumablePresenter,
        // which initData relies on when it casts.
        return buildPresenter();
    }

    public ConsumablePresenter buildPresenter() {
        return new ConsumablePresenter(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binds after super has inflated the view. The Unbinder is kept so onDestroyView can drop
        // the view references.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding's unbind throws IllegalStateException if it is called a second time on the
        // same Unbinder.
        unbinder.unbind();
    }

    @Override
    public void showConsumable(ConsumableData consumableData) {
        // Null data is ignored, so the previous data and image stay in place.
        if (consumableData != null) {
            this.consumableData = consumableData;
            Logger.d("consumableData:" + this.consumableData.toString());
            RequestOptions requestOptions = new RequestOptions();
            // The placeholder and error drawables are the same, so a failed load still shows the
            // default ink image. dontAnimate skips the fade-in.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.placeholder(R.drawable.ic_ink_def);
            requestOptions.error(R.drawable.ic_ink_def);
            requestOptions.dontAnimate();
            // Skips the image request once the host activity is finishing, since the target view
            // is about to go away.
            if (!activity.isFinishing()) {
                Glide.with(getContext())
                        .asDrawable()
                        .load(consumableData.url)
                        .thumbnail(0.1f)
                        .apply(requestOptions)
                        .into(ivConsumable);
            }

        }
    }

    @Override
    public void showConsumableError(String msg) {

    }


    /**
     * Builds the same links as taobaoGoodsAppUrl and taobaoGoodsWebUrl, but with the id passed in.
     * FLAG_ACTIVITY_NEW_TASK is added only on the app branch.
     */
    public void openTaobaoGoods(String taoBaoGoodsId) {
        Logger.d("taoBaoGoodsId:" + taoBaoGoodsId);

        if (isAppInstalled(taobaoPackageName)) {
            Uri uri = Uri.parse("taobao://item.taobao.com/item.htm?id=" + taoBaoGoodsId);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } else {
            Uri uri = Uri.parse("https://item.taobao.com/item.htm?id=" + taoBaoGoodsId);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }


    }

    /**
     * Same app-or-web choice as openTaobaoGoods, but with the shop_index URLs and a shop_id query
     * parameter.
     */
    public void openTaobaoShop(String taoBaoShopId) {
        Logger.d("taoBaoShopId:" + taoBaoShopId);

        if (isAppInstalled(taobaoPackageName)) {
            Uri uri = Uri.parse("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + taoBaoShopId);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } else {
            Uri uri = Uri.parse("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + taoBaoShopId);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }


    }

    public void openJdGoods(String jdGoodsId) {
        Logger.d("jdGoodsId:" + jdGoodsId);

        if (isAppInstalled(jdPackageName)) {
            // The JD scheme carries its arguments as JSON in the params query. The id is placed
            // between quotes without escaping, so it must not contain a double quote.
            Uri uri = Uri.parse("openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"" + jdGoodsId + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } else {
            Uri uri = Uri.parse("https://item.m.jd.com/product/" + jdGoodsId + ".html");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }


    }

    /**
     * Same app-or-web choice as openJdGoods, but with des jshopMain and the shopId field. The web
     * fallback is a plain http link.
     */
    public void openJdShop(String jdShopId) {
        Logger.d("jdShopId:" + jdShopId);
        if (isAppInstalled(jdPackageName)) {
            Uri uri = Uri.parse("openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"" + jdShopId + "\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } else {
            Uri uri = Uri.parse("http://shop.m.jd.com/?shopId=" + jdShopId);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }


    }

    /**
     * 检测是否安装应用
     *
     * @param PackageName 包名
     * @return true已经安装;false未安装
     */
    public boolean isAppInstalled(String PackageName) {
        // Null or empty names return false without asking PackageManager.
        if (PackageName == null || "".equals(PackageName))
            return false;
        ApplicationInfo info = null;
        try {
            // Packages removed with their data kept are not matched, so they count as not
            // installed. NameNotFoundException leaves info null, giving false.
            info = getContext().getPackageManager().getApplicationInfo(PackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return info != null;
    }

    /**
     * isAppInstalled checks these names to choose between a store app's URI scheme and its web
     * page.
     */
    private String jdPackageName = "com.jingdong.app.mall";//京东包名
    private String taobaoPackageName = "com.taobao.taobao";//淘宝包名
    private String tmallPackageName = "com.tmall.wireless";//天猫包名
}
