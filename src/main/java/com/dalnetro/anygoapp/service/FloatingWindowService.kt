/*
 * Runs as a foreground service that owns two overlay views, a small control panel and a joystick
 * panel, and hands itself to clients through a binder so they can show, hide and restyle those
 * views. onCreate inflates both layouts once and wraps their required children in binding objects.
 * Every other method reads those bindings, so none may be called before onCreate has run.
 * onStartCommand posts the ongoing notification that keeps the service in the foreground, while
 * removeWindows detaches whichever root currently has a parent from windowManager. Clients assign
 * windowManager and the listeners, and read or write windowState and isStarted directly.
 */
package com.dalnetro.anygoapp.service

import app.callbacks.BillingStateListener

import app.binding.FloatWindowBinding

import app.db.WalkDaoImpl

import app.floating.ServiceBinder
import app.floating.WindowState

import app.review.JoyStickStatus

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.viewbinding.ViewBindings

import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.view.JoyStickView

class FloatingWindowService : Service() {

    companion object {
        const val ZERO = 0
    }

    /**
     * The same id goes to startForeground on every start command, so repeated starts replace the
     * one notification rather than adding more.
     */
    private val notificationId = 1234
    /**
     * This id is shared by the channel created in onStartCommand and by the notification builder;
     * on Android 8 and later the notification only shows if the two match.
     */
    private val channelId = "FloatingWindowService"
    private val channelName = "FloatingWindowService Channel"
    /**
     * One binder wraps this service, and onBind hands the same instance to every client.
     */
    private val binder = ServiceBinder(this)

    /**
     * This stays null until a client assigns it, and removeWindows does nothing while it is null.
     */
    var windowManager: WindowManager? = null
    /**
     * It starts as OPEN. hideJoystick sets it to CLOSE and reports the new value through
     * statusListener.
     */
    var windowState = WindowState.OPEN

    /**
     * Only onWalkStopped writes this field here, and it sets it to false.
     */
    var isStarted = false

    /**
     * Computed once from 170f through AppUtils.dpToPx when the service object is constructed.
     */
    val windowWidth = AppUtils.dpToPx(170f)
    var windowAlpha = 0f

    /**
     * Both bindings are assigned in onCreate; touching either before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var floatWindowBinding: FloatWindowBinding
    lateinit var joystickBinding: WalkDaoImpl

    var primaryListener: BillingStateListener? = null
    /**
     * hideJoystick calls updateJoystickState on this listener; when it is null, nothing is
     * notified.
     */
    var statusListener: BillingStateListener? = null

    /**
     * InflateParams is suppressed because both layouts are inflated with a null parent, since
     * their roots become overlay windows rather than children of an existing view.
     */
    @SuppressLint("InflateParams")
    override fun onCreate() {
        super.onCreate()
        // Each required child view is looked up in order; the first missing one aborts with its resource name
        val floatView = LayoutInflater.from(this).inflate(R.layout.window_float, null, false)
        val floatIcon = ViewBindings.findChildViewById<ImageView>(floatView, R.id.float_icon)
            ?: throw NullPointerException("Missing required view with ID: " + floatView.resources.getResourceName(R.id.float_icon))
        val floatDrag = ViewBindings.findChildViewById<ImageView>(floatView, R.id.float_drag)
            ?: throw NullPointerException("Missing required view with ID: " + floatView.resources.getResourceName(R.id.float_drag))
        val floatPause = ViewBindings.findChildViewById<ImageView>(floatView, R.id.float_pause)
            ?: throw NullPointerException("Missing required view with ID: " + floatView.resources.getResourceName(R.id.float_pause))
        val floatResize = ViewBindings.findChildViewById<ImageView>(floatView, R.id.float_resize)
            ?: throw NullPointerException("Missing required view with ID: " + floatView.resources.getResourceName(R.id.float_resize))
        val floatStop = ViewBindings.findChildViewById<ImageView>(floatView, R.id.float_stop)
            ?: throw NullPointerException("Missing required view with ID: " + floatView.resources.getResourceName(R.id.float_stop))
        // The title view is only checked for presence; it is not passed into the binding.
        if (ViewBindings.findChildViewById<TextView>(floatView, R.id.float_title) == null) {
            throw NullPointerException("Missing required view with ID: " + floatView.resources.getResourceName(R.id.float_title))
        }
        // The inflated root is cast to ConstraintLayout, so if the layout's top element is any
        // other type this throws ClassCastException.
        floatWindowBinding = FloatWindowBinding(
            floatView as ConstraintLayout,
            floatIcon,
            floatDrag,
            floatPause,
            floatResize,
            floatStop,
            0)

        // Same pattern for the joystick layout: its required views fill WalkDaoImpl in the order
        // root, stick, close, drag, expand, resize.
        val joystickView = LayoutInflater.from(this).inflate(R.layout.window_joystick, null, false)
        val joyStick = ViewBindings.findChildViewById<JoyStickView>(joystickView, R.id.joystick_window_stick)
            ?: throw NullPointerException("Missing required view with ID: " + joystickView.resources.getResourceName(R.id.joystick_window_stick))
        val joystickClose = ViewBindings.findChildViewById<ImageView>(joystickView, R.id.joystick_window_close)
            ?: throw NullPointerException("Missing required view with ID: " + joystickView.resources.getResourceName(R.id.joystick_window_close))
        val joystickDrag = ViewBindings.findChildViewById<ImageView>(joystickView, R.id.joystick_window_drag)
            ?: throw NullPointerException("Missing required view with ID: " + joystickView.resources.getResourceName(R.id.joystick_window_drag))
        val joystickExpand = ViewBindings.findChildViewById<ImageView>(joystickView, R.id.joystick_window_expand)
            ?: throw NullPointerException("Missing required view with ID: " + joystickView.resources.getResourceName(R.id.joystick_window_expand))
        val joystickResize = ViewBindings.findChildViewById<ImageView>(joystickView, R.id.joystick_window_resize)
            ?: throw NullPointerException("Missing required view with ID: " + joystickView.resources.getResourceName(R.id.joystick_window_resize))
        // As with the float layout, the title is required to exist but is not stored.
        if (ViewBindings.findChildViewById<TextView>(joystickView, R.id.joystick_window_title) == null) {
            throw NullPointerException("Missing required view with ID: " + joystickView.resources.getResourceName(R.id.joystick_window_title))
        }
        // Later methods cast __db back to ConstraintLayout and __insertionAdapterOfWalkFavorite
        // back to JoyStickView, so these two arguments must keep those types.
        joystickBinding = WalkDaoImpl(
            joystickView as ConstraintLayout,
            joyStick,
            joystickClose,
            joystickDrag,
            joystickExpand,
            joystickResize,
            2)
        AnyGoApp.appViewModel
    }

    /**
     * Every bind returns the single ServiceBinder created with this service.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        // STOP_FOREGROUND_REMOVE also dismisses the ongoing notification when the service leaves
        // the foreground.
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    @SuppressLint("InlinedApi")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // just updates its name, so repeating this on each start is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager =
                getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val notificationIntent = Intent(this, MainActivity::class.java)
        // Tapping the notification opens MainActivity. FLAG_IMMUTABLE is mandatory for
        // PendingIntents on API 31 and later.
        val pendingIntent = PendingIntent.getActivity(
            this,
            1,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(applicationContext, channelId)
        val title = if (AppPrefs.appDisplayName() == "AnyGo") {
            "AnyGo"
        } else {
            AppPrefs.appDisplayName()
        }
        // The title is the display name followed by the localized running string; setOngoing keeps
        // the user from swiping the notification away.
        val notification = builder
            .setContentTitle("$title ${getString(R.string.common_running)}")
            .setContentText(getString(R.string.floating_window_notification))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setColor(0)
            .setLargeIcon(BitmapFactory.decodeResource(resources, AppPrefs.appIconAltRes()))
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
        // startForeground has to follow a foreground start promptly or the system stops the app.
        startForeground(notificationId, notification)
        // START_STICKY makes the system recreate the service after killing it and call this with a
        // null intent; the intent is never read, so that case needs no handling.
        return START_STICKY
    }

    /**
     * isShown is true only when the root is attached to a window and it and all its ancestors are
     * visible, so a joystick that was never added reports false.
     */
    fun isJoystickShown(): Boolean {
        return (joystickBinding.__db as ConstraintLayout).isShown
    }

    fun hideJoystick() {
        // The state changes and the listener is told even when the joystick was never attached;
        // only the stick reset and hiding depend on the root having a parent.
        windowState = WindowState.CLOSE
        statusListener?.updateJoystickState(windowState)
        // The root stays attached and is only set to GONE, so it can reappear by changing
        // visibility. Before that, the stick's status goes back to JoyStickStatus.START and
        // invalidate() requests a redraw.
        if ((joystickBinding.__db as ConstraintLayout).parent != null) {
            (joystickBinding.__insertionAdapterOfWalkFavorite as JoyStickView).status = JoyStickStatus.START
            (joystickBinding.__insertionAdapterOfWalkFavorite as JoyStickView).invalidate()
            (joystickBinding.__db as ConstraintLayout).visibility = View.GONE
        }
    }

    fun hideFloatWindow() {
        // Only visibility changes here; the view remains attached to the window manager.
        if (floatWindowBinding.root.visibility == View.VISIBLE) {
            floatWindowBinding.root.visibility = View.GONE
        }
    }

    /**
     * Takes a drawable resource id and resolves it through the service context.
     */
    fun setFloatWindowBackground(drawable: Int) {
        floatWindowBinding.star3.background = getDrawable(drawable)
    }

    /** Sets the float window's app/mode icon (float_icon). */
    fun setIcon(res: Int) {
        floatWindowBinding.star1.setImageResource(res)
    }

    /** Sets the float window's pause-toggle icon (float_pause). */
    fun setPauseIcon(res: Int) {
        floatWindowBinding.star3.setImageResource(res)
    }

    /** The walk has ended: the float window goes and its pause toggle shows "pause" again. */
    fun onWalkStopped() {
        isStarted = false
        hideFloatWindow()
        setPauseIcon(R.mipmap.ic_float_pause)
    }

    /** Takes both windows off the screen. */
    fun removeWindows() {
        // Returns at once when no window manager has been assigned.
        val manager = windowManager ?: return
        // removeView throws IllegalArgumentException for a view that is not attached, so each root
        // is checked for a parent first.
        if (floatWindowBinding.root.parent != null) manager.removeView(floatWindowBinding.root)
        val joystickRoot = joystickBinding.__db as ConstraintLayout
        if (joystickRoot.parent != null) manager.removeView(joystickRoot)
    }
}
