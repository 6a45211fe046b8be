/*
 * Plays an animated GIF from a raw resource by decoding it into a Movie and redrawing it over and
 * over. setImageResource decodes the movie and requests layout, and onMeasure then sizes the view
 * to the movie. onDraw derives the frame time from the uptime clock, draws that frame and
 * invalidates again, so frames keep coming while a movie is set.
 */
package com.talrilor.demo.digital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PlayGifView extends View {
    // 显示的GIF动画的资源ID
    private int mMovieResourceId;
    // 播放gif动画。
    private Movie mMovie;
    // 记录动画开始的时间
    private long mMovieStart = 0;
    // 记录动画当前时间
    private int mCurrentAnimationTime = 0;

	/**
	 * Loop length in milliseconds used when the movie reports a duration of zero, which also keeps
	 * the modulo below from dividing by zero.
	 */
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	// 关闭硬件加速，使用软件绘制
    @SuppressLint("NewApi")
	public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The version check keeps setLayerType from being called on API levels below 11.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

	public void setImageResource(int id) {
		this.mMovieResourceId = id;
		InputStream stream = getResources().openRawResource(mMovieResourceId);
		mMovie = Movie.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		requestLayout();
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (null != mMovie) {
			// 通过Movie对象获得GIF图片的宽度和高度
			setMeasuredDimension(mMovie.width(), mMovie.height());
		} else {
			// 此处返回View的最小宽和高
			setMeasuredDimension(this.getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight());
		}
	}

	@Override protected void onDraw(Canvas canvas) {
		if (null != mMovie) {
			//修改时间片值
			updateAnimationTime();
			// 根据时间片值画出下一桢的图片
			drawGif(canvas);
			// 强制view重新画一次
			invalidate();
		} else {
			drawGif(canvas);
		}
	}

	/**
	 * Gets the frame offset as elapsed uptime modulo the loop length, so playback wraps; e.g. 4200
	 * ms elapsed with a 1500 ms movie gives 1200.
	 */
	private void updateAnimationTime() {
		// 获得当前的时间
		long now = SystemClock.uptimeMillis();
		// Zero means not started, so the first drawn frame sets the start; setImageResource does
		// not reset it, so a new movie continues the old timeline.
		if (mMovieStart == 0) {
			// 当是第一次播放动画的时候，mMovieStart == 0，来记录这次播放的开始时间
			mMovieStart = now;
		}
		// 获得播放GIF动画的总时间
		int duration = mMovie.duration();
		if (duration == 0) {
			// 当GIF的总时间没有的时候默认设置其显示的时间（1s）
			duration = DEFAULT_MOVIE_DURATION;
		}
		// 记录最后的时间片，保证其是在0到动画播放总时间之间
		mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
	}

	private void drawGif(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		// 设置这个movie显示的时间
		mMovie.setTime(mCurrentAnimationTime);
		//在给定的相对坐标位置上绘制这个GIF
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
	}
}
