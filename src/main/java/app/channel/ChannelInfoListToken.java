/*
 * A Gson TypeToken that fixes the target type to List<? extends ChannelInfo> for deserialization.
 */
package app.channel;

import com.google.gson.reflect.TypeToken;
import com.dalnetro.anygoapp.bean.ChannelInfo;

import java.util.List;

public final class ChannelInfoListToken
    extends TypeToken<List<? extends ChannelInfo>> {
}
