/*
 * Clears the fish slot by returning type -1 and size 1 for the current fish id, then closes the
 * FishExchange screen.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ResetFishClickListener
    implements android.view.View.OnClickListener
{
    final FishExchange exchange;

    ResetFishClickListener(FishExchange exchange)
    {
        this.exchange = exchange;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.putExtra("fishId", exchange.fishId);
        // Sends -1 on purpose, which the list shows as an empty slot; ConfirmClickListener would
        // refuse this type.
        intent.putExtra("fishType", -1);
        intent.putExtra("fishSize", 1.0F);
        exchange.setResult(Activity.RESULT_OK, intent);
        exchange.finish();
    }
}
