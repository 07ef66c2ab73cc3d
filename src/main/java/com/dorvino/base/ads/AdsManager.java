/*
 * Keeps an ordered list of ad networks and rotates through them to show rewarded videos, skipping
 * networks that report no more ads. current_ad_idx, starting at -1, is shared state: isReadyNextAd
 * and skipThisNetwork advance it, while showNextAd, shouldRewardUser and notifyOnBackPressed read
 * it. Networks report back through one AdInteraction instance, and the activity is reached by
 * casting the context to ActivityInteraction. isWaitingForAd lets a later videoReady callback
 * trigger the show.
 */
package com.dorvino.base.ads;

import android.app.Activity;

import com.dorvino.base.R;
import com.dorvino.base.utils.Test;
import com.dorvino.base.utils.Utils;

import java.util.ArrayList;

public class AdsManager {
    public static final int CENTS_FOR_WITHDRAWAL = 2500;

    Activity context;
    private ArrayList<CommonAdNetwork> ads;

    private boolean isWaitingForAd = false;
    private AdInteraction ad_interaction;
    private ActivityInteraction activity_interaction;
    private int current_ad_idx = -1;

    /**
     * The caller builds the network, so this manager's ad_interaction is not handed to it.
     */
    public AdsManager(Activity context, CommonAdNetwork only_one_network) {
        this.context = context;
        initInteraction();
        ads = new ArrayList<>();
        ads.add(only_one_network);
    }

    public AdsManager(Activity context) {
        this.context = context;
        initInteraction();
        ads = new ArrayList<>();

        // The order of these checks is the rotation order; a key resource equal to "0" leaves that
        // network out, and each added network shares ad_interaction.
        if (!context.getString(R.string.unityads_game_id).equals("0")) {
            ads.add(new UnityAdsAdNetwork(context, ad_interaction));
        }

        if (!context.getString(R.string.adcolony_app_id).equals("0")) {
            ads.add(new AdColonyAdNetwork(context, ad_interaction));
        }

        if (!context.getString(R.string.applovin_sdk_key).equals("0")) {
            ads.add(new AppLovinAdNetwork(context, ad_interaction));
        }

        if (!context.getString(R.string.vungle_app_id).equals("0")) {
            ads.add(new VungleAdNetwork(context, ad_interaction));
        }

        if (!context.getString(R.string.chartboost_app_id).equals("0")) {
            ads.add(new ChartboostAdNetwork(context, ad_interaction));
        }

        if (!context.getString(R.string.supersonic_id).equals("0")) {
            ads.add(new SupersonicAdNetwork(context, ad_interaction));
        }

        if (!context.getString(R.string.appodeal_id).equals("0")) {
            ads.add(new AppodealAdNetwork(context, ad_interaction));
        }
    }

    /**
     * Null for an empty list as well as for two or more networks.
     */
    public CommonAdNetwork getOnlyOneNetwork() {
        if (ads.size() == 1) {
            return ads.get(0);
        }
        return null;
    }

    private void initInteraction() {
        ad_interaction = new AdInteraction() {
            @Override
            public void videoReady(CommonAdNetwork sender) {
                Utils.dlog("MANAGER: [" + sender.getName() + "]: video ready!");
                // Shows only after startWaitingForAd set the flag; showNextAd clears it before
                // showing.
                if (isWaitingForAd) {
                    showNextAd();
                }
            }

            @Override
            public void videoCompleted(CommonAdNetwork sender) {
            }

            @Override
            public void userDeclinedToView(CommonAdNetwork sender) {
                activity_interaction.userDeclinedToView();
            }

            @Override
            public void skipThisNetwork(CommonAdNetwork sender) {
                Utils.elog("skipThisNetwork: [" + sender.getName() + "] isPrefetching() == " + sender.isPrefetching());
                // A prefetching network, flagged by showNextAd, is ignored here. Otherwise the
                // manager moves to the next network with ads, waits, and shows at once if it is
                // already ready; if not, its videoReady finishes the job.
                if (!sender.isPrefetching()) {
                    getNextAd();
                    startWaitingForAd();
                    if (getCurrentAd().isReady()) {
                        getCurrentAd().show();
                    }
                }
            }
        };
        // Throws ClassCastException unless the activity implements ActivityInteraction, as
        // AdsActivity does.
        activity_interaction = (ActivityInteraction) context;
    }

    public boolean shouldRewardUser() {
        CommonAdNetwork cur = getCurrentAd();
        // Reward state belongs to the current network; with index -1 nothing is rewarded.
        return (cur == null) ? false : cur.shouldRewardUser();
    }

    public boolean hasMoreAds() {
        if (Test.CASE == Test.TestCase.NO_MORE_ADS) {
            return false;
        }
        for (CommonAdNetwork network : ads) {
            if (network.hasMoreAds()) {
                return true;
            }
        }
        return false;
    }

    public boolean isReadyNextAd() {
        // The empty check must come first, since getNextAd would call ads.get(0) on an empty list.
        // Each call advances current_ad_idx even when it returns false, so repeated calls rotate;
        // clearing prefetching marks this as the network the user is waiting for.
        if (ads.size() == 0) {
            Utils.elog("*** NO AD NETWORKS - SETUP KEYS!!!");
            return false;
        }
        CommonAdNetwork next_ad = getNextAd();
        if (next_ad != null) {
            next_ad.setPrefetching(false);
            return next_ad.isReady();
        }
        return false;
    }

    public void showNextAd() {
        if (Test.CASE == Test.TestCase.NO_MORE_ADS) {
            return;
        }
        // Uses the network picked by the last getNextAd, telling the activity before the show. The
        // following network with ads is then flagged as prefetching and asked isReady so it starts
        // loading, and its skip callbacks are ignored.
        activity_interaction.notifyAdShow();
        isWaitingForAd = false;
        CommonAdNetwork cur = getCurrentAd();
        cur.show();
        // Now, when it's showing, prefetch the next ad
        CommonAdNetwork possible_next_ad = getPossibleNextAd();
        if (possible_next_ad != null) {
            possible_next_ad.setPrefetching(true);
            possible_next_ad.isReady();
        }

    }

    public void startWaitingForAd() {
        isWaitingForAd = true;
    }

    private CommonAdNetwork getCurrentAd() {
        if (current_ad_idx < 0) {
            return null;
        }
        return ads.get(current_ad_idx);
    }

    private CommonAdNetwork getNextAd() {
        CommonAdNetwork res;
        // Example: three networks, index 1, network 2 out of ads. The index moves to 2, wraps to
        // 0, and network 0 is returned if it has ads. If none do, the loop stops back at the start
        // and null is returned with the index left there. From -1 the search starts at 0.
        current_ad_idx++;
        if (current_ad_idx >= ads.size()) {
            current_ad_idx = 0;
        }
        int initial_idx = current_ad_idx;
        res = ads.get(initial_idx);
        // Walk the networks in a circle until one has ads or a full cycle is done
        while (res.hasMoreAds() == false) {
            current_ad_idx++;
            if (current_ad_idx >= ads.size()) {
                current_ad_idx = 0;
            }
            if (initial_idx == current_ad_idx) {
                break;
            }
            res = ads.get(current_ad_idx);
        }
        if (res.hasMoreAds() == false) {
            res = null;
        }
        return res;
    }

    private CommonAdNetwork getPossibleNextAd() {
        CommonAdNetwork res;
        // Same circular search as getNextAd on a local copy of the index, so it peeks without
        // moving current_ad_idx; with one network it returns that network if it still has ads.
        int idx = current_ad_idx;
        idx++;
        if (idx >= ads.size()) {
            idx = 0;
        }
        int initial_idx = idx;
        res = ads.get(initial_idx);
        while (res.hasMoreAds() == false) {
            idx++;
            if (idx >= ads.size()) {
                idx = 0;
            }
            if (initial_idx == idx) {
                break;
            }
            res = ads.get(idx);
        }
        if (res.hasMoreAds() == false) {
            res = null;
        }
        return res;
    }

    public void notifyOnPause() {
        for (CommonAdNetwork network : ads) {
            network.notifyOnPause();
        }
    }

    public void notifyOnResume() {
        for (CommonAdNetwork network : ads) {
            network.notifyOnResume();
        }
    }

    public void notifyOnDestroy() {
        for (CommonAdNetwork network : ads) {
            network.notifyOnDestroy();
        }
    }

    public void notifyOnStart() {
        for (CommonAdNetwork network : ads) {
            network.notifyOnStart();
        }
    }

    public void notifyOnStop() {
        for (CommonAdNetwork network : ads) {
            network.notifyOnStop();
        }
    }

    /**
     * Network setup runs here rather than in the constructor, and AdsActivity.onCreate calls it
     * right after building the manager.
     */
    public void notifyOnCreate() {
        for (CommonAdNetwork network : ads) {
            network.init();
        }
    }

    public boolean notifyOnBackPressed() {
        CommonAdNetwork cur = getCurrentAd();
        return cur == null ? false : cur.notifyOnBackPressed();
    }

    public enum AD_TYPE {
        UNITY_ADS,
        AD_COLONY,
        APP_LOVIN,
        VUNGLE,
        CHARTBOOST
    }

    /**
     * Callbacks from networks to the manager; this manager does nothing on videoCompleted.
     */
    public interface AdInteraction {
        void videoReady(CommonAdNetwork sender);

        void videoCompleted(CommonAdNetwork sender);

        void userDeclinedToView(CommonAdNetwork sender);

        void skipThisNetwork(CommonAdNetwork sender);
    }

    public interface ActivityInteraction {
        void notifyAdShow();
        void userDeclinedToView();
    }
}
