// Stand-in for the Android device (the host): Robolectric creates the app's launcher as Android
// would, with the API setting pointed at the API server stand-in, and this prints what the user
// sees: the guide on a first start, then, after the user's left fling on its last page, the list.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.QuameFen.Activity.ActivityMain;
import com.QuameFen.Activity.GuideActivity;
import com.QuameFen.Activity.R;
import com.QuameFen.AppTest;
import com.QuameFen.Entity.EntryEntity;
import com.QuameFen.PullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer(0);
		System.setProperty("jt.api", "http://127.0.0.1:" + server.getPort() + "/");
		Activity launcher = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Robolectric only records the intent that ActivityMain started, unlike Android, which
		// would launch that activity itself; building GuideActivity from the recorded intent does
		// that launch here, and the list screen is opened the same way after the fling.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			System.out.println("[引导页 " + (page + 1) + "/" + pager.getAdapter().getCount() + "]");
		}
		System.out.println("（向左滑动）");
		AppTest.fling(guide.findViewById(R.id.view_guide_touch), 250, 50, 200);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				shadowOf(guide).getNextStartedActivity()).setup().get();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listview_entry)).getRefreshableView();
		AppTest.waitFor(() -> list.getCount() > 0);
		System.out.println("[" + ((TextView) main.findViewById(R.id.textview_title_bar)).getText() + "]");
		for (int row = 0; row < list.getCount(); row++) {
			EntryEntity entry = (EntryEntity) list.getItemAtPosition(row);
			System.out.println(entry.getDateline() + "  " + entry.getContent() + "  " + entry.getNote());
		}
		server.stop();
	}
}
