package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.view.View;

final class ResetFishClickListener
    implements android.view.View.OnClickListener
{
    final FishExchange exchange;

    ResetFishClickListener(FishExchange fishexchange)
    {
        exchange = fishexchange;
    }

    @Override
    public final void onClick(View view)
    {
        // Returns the slot id with type -1 and size 1.0, the same defaults an empty slot gets from
        // FishData.
        Intent intent = new Intent();
        intent.putExtra("fishId", exchange.fishId);
        intent.putExtra("fishType", -1);
        intent.putExtra("fishSize", 1.0F);
        exchange.setResult(-1, intent);
        exchange.finish();
    }
}
