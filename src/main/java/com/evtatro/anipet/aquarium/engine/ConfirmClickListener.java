/*
 * Returns the chosen fish id, type and size from the FishExchange screen and closes it, but only
 * when a valid fish type is selected.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ConfirmClickListener
    implements android.view.View.OnClickListener
{
    final FishExchange exchange;

    ConfirmClickListener(FishExchange exchange)
    {
        this.exchange = exchange;
    }

    @Override
    public final void onClick(View view)
    {
        // An out-of-range type, such as -1 when nothing is picked, makes the click do nothing and
        // leaves the screen open.
        if(exchange.fishType >= 0 && exchange.fishType < FishExchange.varietyIcons.length)
        {
            Intent intent = new Intent();
            intent.putExtra("fishId", exchange.fishId);
            intent.putExtra("fishType", exchange.fishType);
            intent.putExtra("fishSize", exchange.fishSize);
            exchange.setResult(Activity.RESULT_OK, intent);
            exchange.finish();
        }
    }
}
