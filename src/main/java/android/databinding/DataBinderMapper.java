/*
 * Translates between layout tag strings, layout resource ids and binding objects for the app's
 * data-binding layouts. getLayoutId turns a tag such as layout/activity_main_0 into its R.layout
 * id. getDataBinder takes such an id plus a root View and hands both to the static bind method of
 * the matching binding class. Both methods return a sentinel, 0 or null, for anything they do not
 * recognize, so the calls chain cleanly: an unknown tag yields 0, and 0 then yields a null
 * binding, because Android resource ids are never 0. convertBrIdToString maps small integer ids to
 * property names through a fixed array in a nested class, and no method keeps or changes state, so
 * the calls need no particular order.
 */
package android.databinding;

import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityAboutInwuBinding;
import cn.com.dorlevex.app.databinding.ActivityCartBinding;
import cn.com.dorlevex.app.databinding.ActivityCollageRemixBinding;
import cn.com.dorlevex.app.databinding.ActivityCommonEditBinding;
import cn.com.dorlevex.app.databinding.ActivityDesignImageBinding;
import cn.com.dorlevex.app.databinding.ActivityDesignPreviewBinding;
import cn.com.dorlevex.app.databinding.ActivityDesignSourceBinding;
import cn.com.dorlevex.app.databinding.ActivityDesignStickerBinding;
import cn.com.dorlevex.app.databinding.ActivityDesignTextBinding;
import cn.com.dorlevex.app.databinding.ActivityDesignWelcomeBinding;
import cn.com.dorlevex.app.databinding.ActivityDoOrderBinding;
import cn.com.dorlevex.app.databinding.ActivityGlitchRemixBinding;
import cn.com.dorlevex.app.databinding.ActivityGoodsDetailsBinding;
import cn.com.dorlevex.app.databinding.ActivityLoginBinding;
import cn.com.dorlevex.app.databinding.ActivityMainBinding;
import cn.com.dorlevex.app.databinding.ActivityMosaicRemixBinding;
import cn.com.dorlevex.app.databinding.ActivityMyCouponsBinding;
import cn.com.dorlevex.app.databinding.ActivityMyIncomeBinding;
import cn.com.dorlevex.app.databinding.ActivityMyOrdersBinding;
import cn.com.dorlevex.app.databinding.ActivityMyStickerIncomesBinding;
import cn.com.dorlevex.app.databinding.ActivityMyWorkIncomesBinding;
import cn.com.dorlevex.app.databinding.ActivityMyWorksBinding;
import cn.com.dorlevex.app.databinding.ActivityOrderDetailsBinding;
import cn.com.dorlevex.app.databinding.ActivityPostFeedbackBinding;
import cn.com.dorlevex.app.databinding.ActivityProductsBinding;
import cn.com.dorlevex.app.databinding.ActivityRegisterBinding;
import cn.com.dorlevex.app.databinding.ActivityRemixTypeBinding;
import cn.com.dorlevex.app.databinding.ActivitySaveDesignBinding;
import cn.com.dorlevex.app.databinding.ActivityShapeCategoryBinding;
import cn.com.dorlevex.app.databinding.ActivityShapePackageBinding;
import cn.com.dorlevex.app.databinding.ActivityShapePackageManageBinding;
import cn.com.dorlevex.app.databinding.ActivityShapePackageOrderBinding;
import cn.com.dorlevex.app.databinding.ActivityShapeSearchResultBinding;
import cn.com.dorlevex.app.databinding.ActivityShippingDetailsBinding;
import cn.com.dorlevex.app.databinding.ActivitySplashRemixBinding;
import cn.com.dorlevex.app.databinding.ActivitySquareSearchBinding;
import cn.com.dorlevex.app.databinding.ActivityStickerPackageBinding;
import cn.com.dorlevex.app.databinding.ActivityTemplateDesignBinding;
import cn.com.dorlevex.app.databinding.ActivityUserDetailsBinding;
import cn.com.dorlevex.app.databinding.ActivityUserProfileBinding;
import cn.com.dorlevex.app.databinding.ActivityUserSearchBinding;
import cn.com.dorlevex.app.databinding.ActivityWebBinding;
import cn.com.dorlevex.app.databinding.ActivityWorkDetailsBinding;
import cn.com.dorlevex.app.databinding.FragmentFilterToolbarBinding;
import cn.com.dorlevex.app.databinding.FragmentHomeBinding;
import cn.com.dorlevex.app.databinding.FragmentHomeWorkPageBinding;
import cn.com.dorlevex.app.databinding.FragmentShapeToolbarBinding;
import cn.com.dorlevex.app.databinding.FragmentSquareBinding;
import cn.com.dorlevex.app.databinding.FragmentTextToolbarBinding;
import cn.com.dorlevex.app.databinding.FragmentUserCenterBinding;
import cn.com.dorlevex.app.databinding.IncludeHomeBannersBinding;
import cn.com.dorlevex.app.databinding.IncludeHomeFunctionsBinding;
import cn.com.dorlevex.app.databinding.IncludeHomeHeadlineBinding;
import cn.com.dorlevex.app.databinding.IncludeHomeHotDesignersBinding;
import cn.com.dorlevex.app.databinding.IncludeToolbarBinding;
import cn.com.dorlevex.app.databinding.IncludeUserHeaderBinding;
import cn.com.dorlevex.app.databinding.PhotoPopupWindowBinding;
import cn.com.dorlevex.app.databinding.PopupProductOptionBinding;
import cn.com.dorlevex.app.databinding.PopupRemixStyleBinding;
import cn.com.dorlevex.app.databinding.TabBarItemBinding;
import cn.com.dorlevex.app.databinding.VerifyCodeEditTextBinding;
import cn.com.dorlevex.app.databinding.ViewDesignWorkBinding;
import cn.com.dorlevex.app.databinding.ViewWorkShareBinding;

/**
 * Maps layout ids and layout tags to the generated binding classes of the app.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;
    public DataBinderMapper() {
    }

    /**
     * Chooses the binding class from the integer layout id alone, and passes view and component
     * unchanged to that class's static bind method. Every case returns at once, so nothing falls
     * through between cases, and any id not listed leaves the switch and yields null. For example,
     * R.layout.activity_login reaches the ActivityLoginBinding case and returns whatever
     * ActivityLoginBinding.bind produces for that view.
     */
    @SuppressWarnings("unchecked")
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // Case labels must be compile-time constants, so each R.layout field used here has to be a
      // constant int. Two layouts with the same value would be rejected as duplicate labels.
      switch(layoutId) {
        case  R.layout.activity_about_inwu:
          // bind receives the caller's view as the root to attach to. Nothing here checks that the
          // view was actually inflated from the layout named in the case, so a mismatched id and
          // view pair is passed straight through.
          return ActivityAboutInwuBinding.bind(view, component);
        case  R.layout.activity_cart:
          return ActivityCartBinding.bind(view, component);
        case  R.layout.activity_collage_remix:
          return ActivityCollageRemixBinding.bind(view, component);
        case  R.layout.activity_common_edit:
          return ActivityCommonEditBinding.bind(view, component);
        case  R.layout.activity_design_image:
          return ActivityDesignImageBinding.bind(view, component);
        case  R.layout.activity_design_preview:
          return ActivityDesignPreviewBinding.bind(view, component);
        case  R.layout.activity_design_source:
          return ActivityDesignSourceBinding.bind(view, component);
        case  R.layout.activity_design_sticker:
          return ActivityDesignStickerBinding.bind(view, component);
        case  R.layout.activity_design_text:
          return ActivityDesignTextBinding.bind(view, component);
        case  R.layout.activity_design_welcome:
          return ActivityDesignWelcomeBinding.bind(view, component);
        case  R.layout.activity_do_order:
          return ActivityDoOrderBinding.bind(view, component);
        case  R.layout.activity_glitch_remix:
          return ActivityGlitchRemixBinding.bind(view, component);
        case  R.layout.activity_goods_details:
          return ActivityGoodsDetailsBinding.bind(view, component);
        case  R.layout.activity_login:
          return ActivityLoginBinding.bind(view, component);
        case  R.layout.activity_main:
          return ActivityMainBinding.bind(view, component);
        case  R.layout.activity_mosaic_remix:
          return ActivityMosaicRemixBinding.bind(view, component);
        case  R.layout.activity_my_coupons:
          return ActivityMyCouponsBinding.bind(view, component);
        case  R.layout.activity_my_income:
          return ActivityMyIncomeBinding.bind(view, component);
        case  R.layout.activity_my_orders:
          return ActivityMyOrdersBinding.bind(view, component);
        case  R.layout.activity_my_sticker_incomes:
          return ActivityMyStickerIncomesBinding.bind(view, component);
        case  R.layout.activity_my_work_incomes:
          return ActivityMyWorkIncomesBinding.bind(view, component);
        case  R.layout.activity_my_works:
          return ActivityMyWorksBinding.bind(view, component);
        case  R.layout.activity_order_details:
          return ActivityOrderDetailsBinding.bind(view, component);
        case  R.layout.activity_post_feedback:
          return ActivityPostFeedbackBinding.bind(view, component);
        case  R.layout.activity_products:
          return ActivityProductsBinding.bind(view, component);
        case  R.layout.activity_register:
          return ActivityRegisterBinding.bind(view, component);
        case  R.layout.activity_remix_type:
          return ActivityRemixTypeBinding.bind(view, component);
        case  R.layout.activity_save_design:
          return ActivitySaveDesignBinding.bind(view, component);
        case  R.layout.activity_shape_category:
          return ActivityShapeCategoryBinding.bind(view, component);
        case  R.layout.activity_shape_package:
          return ActivityShapePackageBinding.bind(view, component);
        case  R.layout.activity_shape_package_manage:
          return ActivityShapePackageManageBinding.bind(view, component);
        case  R.layout.activity_shape_package_order:
          return ActivityShapePackageOrderBinding.bind(view, component);
        case  R.layout.activity_shape_search_result:
          return ActivityShapeSearchResultBinding.bind(view, component);
        case  R.layout.activity_shipping_details:
          return ActivityShippingDetailsBinding.bind(view, component);
        case  R.layout.activity_splash_remix:
          return ActivitySplashRemixBinding.bind(view, component);
        case  R.layout.activity_square_search:
          return ActivitySquareSearchBinding.bind(view, component);
        case  R.layout.activity_sticker_package:
          return ActivityStickerPackageBinding.bind(view, component);
        case  R.layout.activity_template_design:
          return ActivityTemplateDesignBinding.bind(view, component);
        case  R.layout.activity_user_details:
          return ActivityUserDetailsBinding.bind(view, component);
        case  R.layout.activity_user_profile:
          return ActivityUserProfileBinding.bind(view, component);
        case  R.layout.activity_user_search:
          return ActivityUserSearchBinding.bind(view, component);
        case  R.layout.activity_web:
          return ActivityWebBinding.bind(view, component);
        case  R.layout.activity_work_details:
          return ActivityWorkDetailsBinding.bind(view, component);
        // Fragment, include, popup and single-view layouts are dispatched exactly like the
        // activity layouts above; the switch makes no distinction by kind of layout.
        case  R.layout.fragment_filter_toolbar:
          return FragmentFilterToolbarBinding.bind(view, component);
        case  R.layout.fragment_home:
          return FragmentHomeBinding.bind(view, component);
        case  R.layout.fragment_home_work_page:
          return FragmentHomeWorkPageBinding.bind(view, component);
        case  R.layout.fragment_shape_toolbar:
          return FragmentShapeToolbarBinding.bind(view, component);
        case  R.layout.fragment_square:
          return FragmentSquareBinding.bind(view, component);
        case  R.layout.fragment_text_toolbar:
          return FragmentTextToolbarBinding.bind(view, component);
        case  R.layout.fragment_user_center:
          return FragmentUserCenterBinding.bind(view, component);
        case  R.layout.include_home_banners:
          return IncludeHomeBannersBinding.bind(view, component);
        case  R.layout.include_home_functions:
          return IncludeHomeFunctionsBinding.bind(view, component);
        case  R.layout.include_home_headline:
          return IncludeHomeHeadlineBinding.bind(view, component);
        case  R.layout.include_home_hot_designers:
          return IncludeHomeHotDesignersBinding.bind(view, component);
        case  R.layout.include_toolbar:
          return IncludeToolbarBinding.bind(view, component);
        case  R.layout.include_user_header:
          return IncludeUserHeaderBinding.bind(view, component);
        case  R.layout.photo_popup_window:
          return PhotoPopupWindowBinding.bind(view, component);
        case  R.layout.popup_product_option:
          return PopupProductOptionBinding.bind(view, component);
        case  R.layout.popup_remix_style:
          return PopupRemixStyleBinding.bind(view, component);
        case  R.layout.tab_bar_item:
          return TabBarItemBinding.bind(view, component);
        case  R.layout.verify_code_edit_text:
          return VerifyCodeEditTextBinding.bind(view, component);
        case  R.layout.view_design_work:
          return ViewDesignWorkBinding.bind(view, component);
        case  R.layout.view_work_share:
          // Last listed layout. A new layout needs both a case here and a matching tag case in
          // getLayoutId; otherwise a lookup that starts from its tag gets 0 there and then null
          // here.
          return ViewWorkShareBinding.bind(view, component);
      }
      // Reached for any id without a case, including the 0 that getLayoutId returns for a null or
      // unknown tag.
      return null;
    }

    @SuppressWarnings("unchecked")
    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      return null;
    }

    /**
     * Resolves a tag of the form layout/<name>_0 to the layout id that getDataBinder understands.
     * Matching is exact and case-sensitive: layout/activity_web_0 returns R.layout.activity_web,
     * while layout/activity_web_1, Layout/activity_web_0 and layout/activity_web all return 0. A
     * null tag also returns 0.
     */
    int getLayoutId(String tag) {
        // Guards the hashCode call below, which would throw NullPointerException on a null tag.
        if (tag == null) {
          return 0;
        }
        // String.hashCode is defined by the Java language specification, so the same tag always
        // gives the same int. That is what lets the fixed case labels below keep matching from run
        // to run.
        final int code = tag.hashCode();
        // The hash only narrows the search to one candidate in a single switch jump. Each case
        // then checks the full text with equals, because distinct strings can share a hash code.
        switch(code) {
          // Every case has the same shape: the hash has matched, the whole string is compared, and
          // the layout id is returned only on equality.
          case -2054523624: {
            if (tag.equals("layout/activity_shape_category_0")) {
              return  R.layout.activity_shape_category;
            }
            // A tag whose hash equals this label but whose text differs breaks out here and ends
            // at the final return 0, so a collision never returns the wrong layout.
            break;
          }
          case -1980586255: {
            if (tag.equals("layout/activity_user_profile_0")) {
              return  R.layout.activity_user_profile;
            }
            break;
          }
          // Layouts meant for include tags are looked up by tag in the same way; nothing in this
          // method depends on where a layout is used.
          case -1942645143: {
            if (tag.equals("layout/include_home_headline_0")) {
              return  R.layout.include_home_headline;
            }
            break;
          }
          case -1940068784: {
            if (tag.equals("layout/activity_square_search_0")) {
              return  R.layout.activity_square_search;
            }
            break;
          }
          case -1919840061: {
            if (tag.equals("layout/activity_design_preview_0")) {
              return  R.layout.activity_design_preview;
            }
            break;
          }
          // Example trace: for the tag layout/activity_web_0 the switch selects this case, equals
          // succeeds, and R.layout.activity_web is returned. getDataBinder then maps that id to
          // ActivityWebBinding.
          case -1639551398: {
            if (tag.equals("layout/activity_web_0")) {
              return  R.layout.activity_web;
            }
            break;
          }
          case -1489450531: {
            if (tag.equals("layout/activity_design_welcome_0")) {
              return  R.layout.activity_design_welcome;
            }
            break;
          }
          case -1468935635: {
            if (tag.equals("layout/activity_splash_remix_0")) {
              return  R.layout.activity_splash_remix;
            }
            break;
          }
          // Several shape_package tags share a prefix (activity_shape_package_0,
          // activity_shape_package_order_0, activity_shape_package_manage_0). Because equals
          // compares the whole string, each one resolves only to its own layout.
          case -1459994051: {
            if (tag.equals("layout/activity_shape_package_order_0")) {
              return  R.layout.activity_shape_package_order;
            }
            break;
          }
          case -1413920496: {
            if (tag.equals("layout/activity_work_details_0")) {
              return  R.layout.activity_work_details;
            }
            break;
          }
          case -1383472659: {
            if (tag.equals("layout/activity_shipping_details_0")) {
              return  R.layout.activity_shipping_details;
            }
            break;
          }
          // fragment_home and fragment_home_work_page are likewise told apart by the full
          // comparison; a shared prefix never decides the match.
          case -1115993926: {
            if (tag.equals("layout/fragment_home_0")) {
              return  R.layout.fragment_home;
            }
            break;
          }
          case -988865583: {
            if (tag.equals("layout/activity_my_sticker_incomes_0")) {
              return  R.layout.activity_my_sticker_incomes;
            }
            break;
          }
          case -848679688: {
            if (tag.equals("layout/activity_design_sticker_0")) {
              return  R.layout.activity_design_sticker;
            }
            break;
          }
          case -775666379: {
            if (tag.equals("layout/activity_my_work_incomes_0")) {
              return  R.layout.activity_my_work_incomes;
            }
            break;
          }
          case -601378008: {
            if (tag.equals("layout/include_home_functions_0")) {
              return  R.layout.include_home_functions;
            }
            break;
          }
          case -581570988: {
            if (tag.equals("layout/include_home_banners_0")) {
              return  R.layout.include_home_banners;
            }
            break;
          }
          case -574076751: {
            if (tag.equals("layout/activity_about_inwu_0")) {
              return  R.layout.activity_about_inwu;
            }
            break;
          }
          case -548935990: {
            if (tag.equals("layout/activity_sticker_package_0")) {
              return  R.layout.activity_sticker_package;
            }
            break;
          }
          case -496222058: {
            if (tag.equals("layout/activity_do_order_0")) {
              return  R.layout.activity_do_order;
            }
            break;
          }
          case -491716868: {
            if (tag.equals("layout/activity_shape_search_result_0")) {
              return  R.layout.activity_shape_search_result;
            }
            break;
          }
          case -449829929: {
            if (tag.equals("layout/activity_order_details_0")) {
              return  R.layout.activity_order_details;
            }
            break;
          }
          case -427235349: {
            if (tag.equals("layout/activity_my_works_0")) {
              return  R.layout.activity_my_works;
            }
            break;
          }
          case -361641658: {
            if (tag.equals("layout/photo_popup_window_0")) {
              return  R.layout.photo_popup_window;
            }
            break;
          }
          case -302353182: {
            if (tag.equals("layout/activity_my_income_0")) {
              return  R.layout.activity_my_income;
            }
            break;
          }
          case -290342646: {
            if (tag.equals("layout/activity_post_feedback_0")) {
              return  R.layout.activity_post_feedback;
            }
            break;
          }
          case -283247752: {
            if (tag.equals("layout/fragment_home_work_page_0")) {
              return  R.layout.fragment_home_work_page;
            }
            break;
          }
          case -237232145: {
            if (tag.equals("layout/activity_login_0")) {
              return  R.layout.activity_login;
            }
            break;
          }
          case -161750996: {
            if (tag.equals("layout/activity_remix_type_0")) {
              return  R.layout.activity_remix_type;
            }
            break;
          }
          case -114564114: {
            if (tag.equals("layout/popup_product_option_0")) {
              return  R.layout.popup_product_option;
            }
            break;
          }
          case -104068624: {
            if (tag.equals("layout/include_toolbar_0")) {
              return  R.layout.include_toolbar;
            }
            break;
          }
          case -96285629: {
            if (tag.equals("layout/include_home_hot_designers_0")) {
              return  R.layout.include_home_hot_designers;
            }
            break;
          }
          // Labels run in ascending numeric order, here crossing from negative into positive
          // values. Only a label's value decides which case runs; its position in the switch has
          // no effect.
          case 137735452: {
            if (tag.equals("layout/activity_cart_0")) {
              return  R.layout.activity_cart;
            }
            break;
          }
          case 156075771: {
            if (tag.equals("layout/activity_glitch_remix_0")) {
              return  R.layout.activity_glitch_remix;
            }
            break;
          }
          case 171874676: {
            if (tag.equals("layout/popup_remix_style_0")) {
              return  R.layout.popup_remix_style;
            }
            break;
          }
          case 423753077: {
            if (tag.equals("layout/activity_main_0")) {
              return  R.layout.activity_main;
            }
            break;
          }
          case 620436116: {
            if (tag.equals("layout/activity_design_text_0")) {
              return  R.layout.activity_design_text;
            }
            break;
          }
          case 654892150: {
            if (tag.equals("layout/include_user_header_0")) {
              return  R.layout.include_user_header;
            }
            break;
          }
          case 663252290: {
            if (tag.equals("layout/verify_code_edit_text_0")) {
              return  R.layout.verify_code_edit_text;
            }
            break;
          }
          case 811915351: {
            if (tag.equals("layout/view_work_share_0")) {
              return  R.layout.view_work_share;
            }
            break;
          }
          case 839178014: {
            if (tag.equals("layout/activity_my_orders_0")) {
              return  R.layout.activity_my_orders;
            }
            break;
          }
          case 873787608: {
            if (tag.equals("layout/activity_shape_package_manage_0")) {
              return  R.layout.activity_shape_package_manage;
            }
            break;
          }
          case 878903632: {
            if (tag.equals("layout/activity_mosaic_remix_0")) {
              return  R.layout.activity_mosaic_remix;
            }
            break;
          }
          case 882413859: {
            if (tag.equals("layout/activity_collage_remix_0")) {
              return  R.layout.activity_collage_remix;
            }
            break;
          }
          case 963255247: {
            if (tag.equals("layout/fragment_filter_toolbar_0")) {
              return  R.layout.fragment_filter_toolbar;
            }
            break;
          }
          case 968704760: {
            if (tag.equals("layout/fragment_square_0")) {
              return  R.layout.fragment_square;
            }
            break;
          }
          case 1032833503: {
            if (tag.equals("layout/activity_goods_details_0")) {
              return  R.layout.activity_goods_details;
            }
            break;
          }
          case 1088456726: {
            if (tag.equals("layout/activity_design_image_0")) {
              return  R.layout.activity_design_image;
            }
            break;
          }
          case 1331302800: {
            if (tag.equals("layout/fragment_user_center_0")) {
              return  R.layout.fragment_user_center;
            }
            break;
          }
          case 1341154528: {
            if (tag.equals("layout/activity_products_0")) {
              return  R.layout.activity_products;
            }
            break;
          }
          case 1346719050: {
            if (tag.equals("layout/activity_user_details_0")) {
              return  R.layout.activity_user_details;
            }
            break;
          }
          case 1395353631: {
            if (tag.equals("layout/tab_bar_item_0")) {
              return  R.layout.tab_bar_item;
            }
            break;
          }
          case 1416868206: {
            if (tag.equals("layout/activity_shape_package_0")) {
              return  R.layout.activity_shape_package;
            }
            break;
          }
          case 1549924514: {
            if (tag.equals("layout/activity_user_search_0")) {
              return  R.layout.activity_user_search;
            }
            break;
          }
          case 1604844388: {
            if (tag.equals("layout/activity_common_edit_0")) {
              return  R.layout.activity_common_edit;
            }
            break;
          }
          case 1649502441: {
            if (tag.equals("layout/activity_template_design_0")) {
              return  R.layout.activity_template_design;
            }
            break;
          }
          case 1810499342: {
            if (tag.equals("layout/view_design_work_0")) {
              return  R.layout.view_design_work;
            }
            break;
          }
          case 1981504676: {
            if (tag.equals("layout/fragment_shape_toolbar_0")) {
              return  R.layout.fragment_shape_toolbar;
            }
            break;
          }
          case 1988351106: {
            if (tag.equals("layout/activity_design_source_0")) {
              return  R.layout.activity_design_source;
            }
            break;
          }
          case 2013163103: {
            if (tag.equals("layout/activity_register_0")) {
              return  R.layout.activity_register;
            }
            break;
          }
          case 2019301830: {
            if (tag.equals("layout/activity_save_design_0")) {
              return  R.layout.activity_save_design;
            }
            break;
          }
          case 2034076100: {
            if (tag.equals("layout/fragment_text_toolbar_0")) {
              return  R.layout.fragment_text_toolbar;
            }
            break;
          }
          case 2040550582: {
            if (tag.equals("layout/activity_my_coupons_0")) {
              return  R.layout.activity_my_coupons;
            }
            // Last case. A tag whose hash matches no label skips every case and falls through to
            // the return below.
            break;
          }
        }
        // Shared exit for any non-null tag that either matched no label or matched a label but
        // failed the equals check.
        return 0;
    }

    /**
     * Turns a numeric property id into its name by position in InnerBrLookup.sKeys. For example, 0
     * gives _all, 5 gives viewModel and 6 gives wallet. With the seven names listed, anything
     * outside that range, such as -1 or 7, returns null.
     */
    String convertBrIdToString(int id) {
        // Both bounds are needed, because indexing with a negative id, or one at or past the array
        // length, would throw ArrayIndexOutOfBoundsException.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * Keeping the names in a nested class means the array is created only when Java first
     * initializes InnerBrLookup. That happens on the first read of sKeys in convertBrIdToString.
     */
    private static class InnerBrLookup {
        /**
         * An entry's position is its id. Inserting, removing or reordering entries changes which
         * name every later id maps to, so the order must stay in step with the ids callers pass
         * in.
         */
        static String[] sKeys = new String[]{
            "_all",
            "category",
            "loginUser",
            "stickerPackage",
            "user",
            "viewModel",
            "wallet"};
    }
}
