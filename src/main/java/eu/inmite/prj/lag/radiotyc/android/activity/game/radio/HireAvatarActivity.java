/*
 * Lets the user pick an avatar style from a gallery and returns it as an int under EXTRA_AVATAR
 * with RESULT_OK. fillViews opens the gallery on index 2, and setupViews must run first because it
 * finds the gallery.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio.AvatarGalleryAdapter;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameDialogActivity;

public class HireAvatarActivity extends GameDialogActivity {

    public static final String EXTRA_AVATAR = "avatar";
    private AvatarGalleryAdapter avatarPickerAdapter;
    private Gallery gAvatar;

    @Override
    protected void fillViews() {
        super.fillViews();
        avatarPickerAdapter = new AvatarGalleryAdapter(this, R.layout.item_hire_avatar_gallery);
        gAvatar.setAdapter(avatarPickerAdapter);
        gAvatar.setSelection(2, true);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setWindowTitle(getString(R.string.l_hire_avatar));
        setView(R.layout.activity_hire_avatar);
        gAvatar = (Gallery) findViewById(R.id.avatar_g);
    }

    @Override
    public void doOK(View v) {
        Intent i = new Intent();
        // Only the selected item's style value is returned, not the gallery item itself.
        i.putExtra(EXTRA_AVATAR, ((AvatarGalleryAdapter.Avatar)gAvatar.getSelectedItem()).style);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected boolean isWrapContent() {
        return true;
    }
}
