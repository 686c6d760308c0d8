package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.view.View;

final class ConfirmClickListener
    implements android.view.View.OnClickListener
{
    final FishExchange exchange;

    ConfirmClickListener(FishExchange fishexchange)
    {
        exchange = fishexchange;
    }

    @Override
    public final void onClick(View view)
    {
        // Only a type inside the icon table is accepted; otherwise the click does nothing and the
        // screen stays open.
        if(exchange.fishType >= 0 && exchange.fishType < FishExchange.varietyIcons.length)
        {
            Intent intent = new Intent();
            intent.putExtra("fishId", exchange.fishId);
            intent.putExtra("fishType", exchange.fishType);
            intent.putExtra("fishSize", exchange.fishSize);
            // Result code -1 is Activity.RESULT_OK.
            exchange.setResult(-1, intent);
            exchange.finish();
        }
    }
}
