// Stand-in for the MMApi SDK, which is not part of this project.
package mm.api.android;

import android.content.Context;
import android.util.Log;

public class MMApi
{
    public static void initializeRP(Context context, String channel) {
        Log.d("MMApi", "initializeRP " + channel);
    }
}
