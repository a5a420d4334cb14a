package com.lordedex.hakdasha

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordedex.app.WebActivity
import com.lordedex.databinding.AdsLayoutBinding
import com.lordedex.hakdasha.model.Post
import com.lordedex.utils.FlavorUtils

/**
 * The main screen's ads block: shows the posts one at a time, the next every [ROTATE_MILLIS]. A tap
 * on a post with a web link reports it and opens the link. Hidden while there are no posts or
 * after setEnable(false).
 */
class HakdashaManager(private val container: ViewGroup) {

    private val binding = AdsLayoutBinding.inflate(LayoutInflater.from(container.context), container, true)
    private val handler = Handler(Looper.getMainLooper())
    private val rotate = Runnable { showNext() }
    private var posts: List<Post> = emptyList()
    private var index = 0
    private var enabled = true

    fun setPosts(posts: List<Post>) {
        this.posts = posts
        index = 0
        show()
    }

    fun setEnable(enable: Boolean) {
        enabled = enable
        show()
    }

    /** Stops the rotation; the next setPosts or setEnable starts it again. */
    fun pause() {
        handler.removeCallbacks(rotate)
    }

    private fun show() {
        pause()
        if (!enabled || posts.isEmpty()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        val post = posts[index % posts.size]
        val view = TextView(container.context).apply {
            text = "${post.title}\n${post.body}"
            setPadding(24, 16, 24, 16)
            setOnClickListener {
                if (post.linkToWebsite.startsWith("http")) {
                    HakdashaReportManager.sendHakdasha(post, 6, FlavorUtils.getNusach(context))
                    context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", post.linkToWebsite))
                }
            }
        }
        binding.adContainer.removeAllViews()
        binding.adContainer.addView(view)
        if (posts.size > 1) {
            handler.postDelayed(rotate, ROTATE_MILLIS)
        }
    }

    private fun showNext() {
        index++
        show()
    }

    companion object {
        const val ROTATE_MILLIS = 5000L
    }
}
