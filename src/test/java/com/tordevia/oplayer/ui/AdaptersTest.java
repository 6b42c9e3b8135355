/*
 * Covers the adapters in com.tordevia.oplayer.ui by calling getCount and getView directly, using a
 * plain ListView as the parent and no activity. LessonData items come from the lesson helper. The
 * text helper joins a TextView's text and its tag with "|", so each check fixes both what is shown
 * and what is stored on the view. Drawables are identified by the resource they were created from,
 * not compared by instance.
 */
package com.tordevia.oplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belbelor.android.db.LessonData;
import belbelor.android.wanguo.R;

/** The paged lesson grid and the list adapters of com.tordevia.oplayer.ui, with the layouts they are given. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ListView parent = new ListView(context);

	private static LessonData lesson(String id, String name, int image) {
		// The mode is "mode" plus the id, so lesson "s6" carries "modes6".
		LessonData l = new LessonData();
		l.setsectionId(id);
		l.setsectionName(name);
		l.setMode("mode" + id);
		l.setResourceId(image);
		return l;
	}

	private static String text(View row, int id) {
		// Gives "text|tag", for example "第6课|s6".
		return ((TextView) row.findViewById(id)).getText() + "|" + row.findViewById(id).getTag();
	}

	private static int resource(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void homeAdapterShowsOnePageOfSixWithTheAddTile() {
		List<LessonData> lessons = new ArrayList<LessonData>();
		List<Drawable> pics = new ArrayList<Drawable>();
		// Seven lessons s0 to s6 plus an "add" entry with an empty id make 8 items. Pictures exist
		// for s0 to s5 only; s6 and the add entry get null.
		for (int i = 0; i < 7; i++) {
			lessons.add(lesson("s" + i, "第" + i + "课", 0));
			pics.add(i == 6 ? null : new ColorDrawable(i));
		}
		lessons.add(lesson("", "add", 0));
		pics.add(null);

		// Eight items at six per page: page 0 shows 6, and page 1 shows the remaining 2, s6 and
		// the add entry.
		assertEquals(6, new HomeAdapter(context, lessons, pics, 0).getCount());
		HomeAdapter page = new HomeAdapter(context, lessons, pics, 1);
		assertEquals(2, page.getCount());
		// Position 0 of page 1 is item 6, lesson s6. With a null picture, its image background is
		// home_test and its image tag is 1.
		View row = page.getView(0, null, parent);
		ImageView image = (ImageView) row.findViewById(R.id.home_image);
		assertEquals("第6课|s6", text(row, R.id.home_title));
		assertEquals("modes6", row.findViewById(R.id.home_up).getTag());
		assertEquals(1, image.getTag());
		assertEquals(R.drawable.home_test, resource(image.getBackground()));

		// Given the previous row as convertView, the adapter returns that same view for the add
		// tile. It sets image tag 0 and the home_add background, and hides the title and up view.
		View add = page.getView(1, row, parent);
		assertSame(row, add);
		assertEquals(0, image.getTag());
		assertEquals(R.drawable.home_add, resource(image.getBackground()));
		assertEquals(View.GONE, add.findViewById(R.id.home_title).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.home_up).getVisibility());
	}

	@Test
	public void listAdaptersFillTheirRowsFromTheirData() throws Exception {
		List<LessonData> albums = new ArrayList<LessonData>();
		// AlbumAdapter sets the background from each lesson's resource id. The "wrong" entry hides
		// home_up, and the next lesson shows it again in the reused view.
		albums.add(lesson("wrong", "错题", R.drawable.home_test));
		albums.add(lesson("s1", "第一章", R.drawable.home_add));
		AlbumAdapter album = new AlbumAdapter(context, albums, R.layout.home_main_adapter, 0);
		View row = album.getView(0, null, parent);
		assertEquals("错题|wrong", text(row, R.id.home_title));
		assertEquals(R.drawable.home_test, resource(row.findViewById(R.id.home_image).getBackground()));
		assertEquals(View.GONE, row.findViewById(R.id.home_up).getVisibility());
		row = album.getView(1, row, parent);
		assertEquals("第一章|s1", text(row, R.id.home_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.home_up).getVisibility());

		ApplicationAdapter apps = new ApplicationAdapter(context,
				new JSONArray("[{\"id\":\"7\",\"title\":\"民法\"}]"), R.layout.home_main_adapter, 0);
		row = apps.getView(0, null, parent);
		assertEquals("民法|7", text(row, R.id.home_title));
		assertEquals(R.drawable.home_test, resource(((ImageView) row.findViewById(R.id.home_image)).getDrawable()));

		VedioListAdapter videos = new VedioListAdapter(context,
				new JSONArray("[{\"title\":\"第一讲\",\"address\":\"/sdcard/1.mp4\"}]"), R.layout.list_item_single, 0);
		row = videos.getView(0, null, parent);
		assertEquals("第一讲|/sdcard/1.mp4", text(row, R.id.softwarecatalog_listitem_name));
		assertEquals(R.drawable.video_file,
				resource(((ImageView) row.findViewById(R.id.softwarecatalog_listitem_status)).getDrawable()));

		BaseAdapter exams = new com.tordevia.oplayer.ui.adapter.HomeAdapter(context,
				new JSONArray("[{\"title\":\"卷一\"},{\"title\":\"卷二\"}]"), R.layout.list_item_single, 0);
		assertEquals(2, exams.getCount());
		assertEquals("卷二|卷二", text(exams.getView(1, null, parent), R.id.softwarecatalog_listitem_name));
	}
}
