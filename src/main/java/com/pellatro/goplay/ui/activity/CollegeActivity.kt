/*
 * Shows a fixed set of lesson videos as a horizontal list and opens a detail route for the tapped
 * lesson. The course list is a JSON string in the data field. onCreate parses it with Gson into
 * CourseItemBean objects, hands them to CourseItemAdapter and registers a child-click listener.
 * That listener reads the tapped item back from the adapter's data by position and passes its
 * video_url to LightRouter. No network call or presenter is involved, so the list shown is exactly
 * the twelve entries in data.
 */
package com.pellatro.goplay.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.CourseItemAdapter
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.bean.CourseItemBean
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * data is a public var but is parsed only once, in onCreate, so replacing it afterwards does not
 * change the list on screen.
 */
class CollegeActivity : BaseActivity() {
    // Built-in course list: lesson title and video URL for each item
    var data: String =
        "[" +
                "{\"item_name\":\"1、虎口与禁入点+打劫\",\"video_url\":\"https://video.lessons.example/video/classroom/record/827/4aa10f7459472c120ffe20bf6492204f_Classroom_827_0.mp4\"}," +
                "{\"item_name\":\"2、打二还一+链接与分断\",\"video_url\":\"https://video.lessons.example/video/classroom/record/828/1176253a6c44e4754cc11da40e074da5_Classroom_828_0.mp4\"}," +
                "{\"item_name\":\"3、互相打吃+子力状态的判断\",\"video_url\":\"https://video.lessons.example/video/classroom/record/829/3004a3bdee45ba8a02bc6cb268e9620c_Classroom_829_0.mp4\"}," +
                "{\"item_name\":\"4、双打吃+关门吃与抱吃\",\"video_url\":\"https://video.lessons.example/video/classroom/record/830/a1f4dec08f4c133bfc84578c2fb433cc_Classroom_830_0.mp4\"}," +
                "{\"item_name\":\"5、一线吃子+二线吃子\",\"video_url\":\"https://video.lessons.example/video/classroom/record/831/efce5b87b341ab68b3f237ae99ad11fe_Classroom_831_0.mp4\"}," +
                "{\"item_name\":\"6、枷吃+吃子判断与吃子方向\",\"video_url\":\"https://video.lessons.example/video/classroom/record/832/c8f5bca6fb4a3b5c15fb9389bfdd0f58_Classroom_832_0.mp4\"}," +
                "{\"item_name\":\"7、认识征吃+征吃的判断\",\"video_url\":\"https://video.lessons.example/video/classroom/record/833/f7b2a411a54c27980990aca41a5d75ee_Classroom_833_0.mp4\"}," +
                "{\"item_name\":\"8、连续大吃与接不归+倒扑\",\"video_url\":\"https://video.lessons.example/video/classroom/record/834/fae129eb844e08f9210dfaaab7760f6d_Classroom_834_0.mp4\"}," +
                "{\"item_name\":\"9、逃跑的判断+攻防的选择\",\"video_url\":\"https://video.lessons.example/video/classroom/record/835/007b1de8c6448c596813daaaab1fc09c_Classroom_835_0.mp4\"}," +
                "{\"item_name\":\"10、对杀的概念+暗气与不入气\",\"video_url\":\"https://video.lessons.example/video/classroom/record/836/3fe5ff41dc43d55f80a8658782533f93_Classroom_836_0.mp4\"}," +
                "{\"item_name\":\"11、公气双活+对杀目标的选择\",\"video_url\":\"https://video.lessons.example/video/classroom/record/837/1d993f668949453f58e6999bc9eb00ef_Classroom_837_0.mp4\"}," +
                "{\"item_name\":\"12、收气方向与延气+实战对杀判断\",\"video_url\":\"https://video.lessons.example/video/classroom/record/838/e63bb5a5534ad421cb8c588351366a8d_Classroom_838_0.mp4\"}" +
                "]"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_college)
        // Runs right after setContentView so that clContent exists; before the layout is set, the
        // lookup would fail.
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        val courseAdapter = CourseItemAdapter()
        findViewById<RecyclerView>(R.id.recycleView).adapter = courseAdapter
        // Horizontal and not reversed, so item 0 sits at the start edge and the items scroll
        // sideways.
        findViewById<RecyclerView>(R.id.recycleView).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Gson fills each CourseItemBean from the item_name and video_url keys by name. The
        // TypeToken keeps the List element type, which erasure would otherwise lose. With the
        // twelve objects above, the list has positions 0 to 11.
        val pp: MutableList<CourseItemBean> = GsonUtils.fromJson(
            data,
            object : TypeToken<List<CourseItemBean>>() {}.type
        )
        // setNewInstance makes this list the adapter's data, which is what courseAdapter.data
        // reads in the click handler below.
        courseAdapter.setNewInstance(pp)

        courseAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // For a tap at position 2, the route becomes /app/college/detail?url= followed by
                // the third entry's video_url, concatenated as is.
                LightRouter.navigation("/app/college/detail?url=" + (courseAdapter.data[position] as CourseItemBean).video_url)
            }

        })

    }
}
