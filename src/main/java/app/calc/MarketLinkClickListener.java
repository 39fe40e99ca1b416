/*
 * On click, opens a store-details URI through an ACTION_VIEW intent started from the calculator
 * activity. The calculator's useStoreAmazonUrl flag chooses which of two URI strings is parsed.
 */
package app.calc;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class MarketLinkClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public MarketLinkClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        String url = (calculator.useStoreAmazonUrl) ?
                "":
                "market://details?id=com.example.app";

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        calculator.startActivity(i);
    }
}
