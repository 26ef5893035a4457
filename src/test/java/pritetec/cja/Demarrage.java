package pritetec.cja;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Le demarrage de l'application sous Robolectric, son hote ici : ouvre l'activite que le manifeste marque
 * MAIN/LAUNCHER, comme le lanceur d'un telephone, et imprime les textes de l'accueil.
 * mvn -q test -Dtest=Demarrage -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage {

	@Test
	public void demarrer() throws Exception {
		// Resolved from the manifest the way a launcher does, so changing the launcher activity
		// needs no edit here.
		Intent lanceur = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo activite = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(lanceur, 0);
		lanceur.setClassName(activite.activityInfo.packageName, activite.activityInfo.name);
		// The launcher intent is passed in, so the activity sees the same MAIN/LAUNCHER start as
		// on a phone.
		Activity accueil = Robolectric.buildActivity(Class.forName(activite.activityInfo.name)
				.asSubclass(Activity.class), lanceur).setup().get();
		// l'accueil passe a ses boutons apres 20 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// Every child of this view must be a TextView, or the cast below fails.
		ViewGroup boutons = (ViewGroup) accueil.findViewById(R.id.second);
		for (int i = 0; i < boutons.getChildCount(); i++) {
			System.out.println(((TextView) boutons.getChildAt(i)).getText());
		}
	}
}
