/*
 * Captures List<? extends ChannelInfoFonesgo> as a Gson TypeToken so that getType() can drive
 * deserialization.
 */
package app.channel;

import com.google.gson.reflect.TypeToken;
import com.dalnetro.anygoapp.bean.ChannelInfoFonesgo;

import java.util.List;

public final class ChannelInfoFonesgoListToken
    extends TypeToken<List<? extends ChannelInfoFonesgo>> {
}
