// Stand-in for the IM kit's text message template: the view showing a text message's content.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider {

    public TextView newView(Context context, TextMessage content) {
        TextView view = new TextView(context);
        view.setPadding(16, 8, 16, 8);
        view.setText(content.getContent());
        return view;
    }
}
