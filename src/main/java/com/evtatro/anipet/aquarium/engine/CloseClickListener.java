/*
 * Closes the FishExchange screen when its view is clicked, without setting a result.
 */
package com.evtatro.anipet.aquarium.engine;

import android.view.View;

final class CloseClickListener
    implements android.view.View.OnClickListener
{
    final FishExchange exchange;

    CloseClickListener(FishExchange exchange)
    {
        this.exchange = exchange;
    }

    @Override
    public final void onClick(View view)
    {
        exchange.finish();
    }
}
