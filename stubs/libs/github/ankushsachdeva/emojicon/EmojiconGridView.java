// Stand-in for the emojicon library's EmojiconGridView: a grid of emoji (the faces block,
// U+1F600 to U+1F64F) that reports the tapped one to its listener.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconGridView extends GridView {

    private OnEmojiconClickedListener onEmojiconClickedListener;

    public EmojiconGridView(Context context) {
        super(context);
        final Emojicon[] emojicons = new Emojicon[0x50];
        for (int i = 0; i < emojicons.length; i++) {
            emojicons[i] = new Emojicon(0x1F600 + i);
        }
        setNumColumns(GridView.AUTO_FIT);
        setColumnWidth((int) (48 * context.getResources().getDisplayMetrics().density));
        setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(28);
                textView.setText(getItem(position).getEmoji());
                return textView;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            if (onEmojiconClickedListener != null) {
                onEmojiconClickedListener.onEmojiconClicked(emojicons[position]);
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.onEmojiconClickedListener = listener;
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
