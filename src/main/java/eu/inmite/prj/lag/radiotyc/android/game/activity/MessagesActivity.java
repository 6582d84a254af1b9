/*
 * Shows the game's messages as a list in a dialog-style screen and opens one in MessageActivity
 * when it is tapped. onCreate copies the messages out of the RadioTycoon state. setupViews
 * inflates the layout and wires the list. fillViews binds the copy to an adapter and shows the
 * empty label when there is nothing to list. The tapped message is kept in a field so that
 * onActivityResult can pass it back to the caller and close the list.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.game.model.Message;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends GameDialogActivity {

    private MessageListAdapter  adapter;
    private ListView            lv;
    private TextView            tvEmpty;

    /**
     * Set on each tap and read back in onActivityResult, so it holds the message that was last
     * opened in MessageActivity.
     */
    private Message             mSelectedMessage;
    private List<Message>       mMessages;

    private static final int ACTIVITY_MESSAGE = 1;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // nacrtem messages

        final RadioTycoon rt = RadioTycoon.get(this);
        if (rt == null) {
            finish();
        } else {
            // The copy goes into a new list, so later changes to the game's own message list do
            // not reach the adapter.
            mMessages = new ArrayList<Message>(rt.getMessages());
        }
    }

    @Override
    protected void fillViews() {
        // Needs lv and tvEmpty from setupViews and mMessages from onCreate. An empty list gets the
        // empty label and a toast, and the list view itself is hidden.
        super.fillViews();

        // vypln list view
        adapter = new MessageListAdapter(this, mMessages, R.layout.item_message);
        lv.setAdapter(adapter);

        // nastav prispevky pokud je prazdne
        if (adapter.getCount() == 0) {
            lv.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);

            // show alert
            Toast.makeText(this, getText(R.string.msg_messages_empty), Toast.LENGTH_LONG).show();
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setWindowTitle(getString(R.string.l_messages));
        
        // Message view
        setView(R.layout.activity_messages);

        lv = (ListView) findViewById(R.id.list);
        lv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The message is stored before the screen starts, because the result carries no
                // message back and onActivityResult reads this field instead.
                mSelectedMessage = (Message) adapter.getItem(position);
                final Intent i = new Intent(MessagesActivity.this, MessageActivity.class);
                i.putExtra(MessageActivity.EXTRA_MESSAGE, mSelectedMessage);
                // The request code ACTIVITY_MESSAGE lets onActivityResult tell this result apart
                // from any other.
                startActivityForResult(i, ACTIVITY_MESSAGE);
            }
        });

        tvEmpty = (TextView) findViewById(R.id.empty);
        
        // hide buttons
        hideButtons();
    }

    /**
     * An unread message confirmed in MessageActivity is handed to the game screen, which confirms
     * it; the list closes.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any other outcome, such as a cancelled result or a message with a different status,
        // leaves the list open.
        if (requestCode == ACTIVITY_MESSAGE && resultCode == RESULT_OK && mSelectedMessage.status == 1) {
            setResult(RESULT_OK, new Intent().putExtra("message", mSelectedMessage));
            finish();
        }
    }

    @Override
    protected boolean isWrapContent() {
        return false;
    }
}
