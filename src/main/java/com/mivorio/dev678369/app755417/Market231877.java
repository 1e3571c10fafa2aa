/*
 * Opens the app's configured store link, with the route chosen by which store the build targets.
 * The Amazon branch resolves an app id from the sublink and shows a toast when none is found;
 * other stores pass one resolved link as both arguments to openLink.
 */
package com.mivorio.dev678369.app755417;

import android.content.Context;
import android.widget.Toast;

public class Market231877 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market231877_sublink);

        if (MarketUtils.isAmazonStore()) {
            String amazonAppId = MarketUtils.resolveAmazonId(sublink);

            if (amazonAppId.length() > 0)
                MarketUtils.openLink(context, "amzn://apps/" + amazonAppId, "http://www.amazon.com/gp/mas/dl/" + amazonAppId);
            else
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            return;
        } else if (MarketUtils.isOtherStore()) {
            String link = MarketUtils.resolveStoreId(context, sublink);

            if ((link != null) && (!link.equals("")))
                MarketUtils.openLink(context, link, link);
            return;
        } else {
            // The second link depends on the sublink prefix: details? and developer? go under the
            // apps path, dev? under the apps path over https, and anything else under the store
            // root.
            MarketUtils.openLink(context, "market://" + sublink,
                    sublink.startsWith("details?") || sublink.startsWith("developer?") ? "http://play.google.com/store/apps/" + sublink
                            : sublink.startsWith("dev?") ? "https://play.google.com/store/apps/" + sublink
                            : "http://play.google.com/store/" + sublink);
        }
    }
}
