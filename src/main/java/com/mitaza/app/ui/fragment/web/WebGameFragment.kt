/*
 * Hosts a web game in a WebView and lets the page's JavaScript drive haptics, texture effects and
 * sound through a bridge object registered as "mitaza". The fragment arguments supply the URL,
 * title, asset subdirectory and orientation, and onViewCreated configures the WebView and loads
 * the URL with language and orientation query parameters. Bridge calls arrive on a WebView
 * background thread, not the main thread. They forward haptic commands to MitaZaUtils, read .he
 * and .mp3 assets under games_effect/<subDir>, and cache MediaPlayers in a map guarded by
 * synchronized. onDestroyView restores orientation, tears down the WebView and releases every
 * cached player, so players live only as long as the view.
 */
package com.mitaza.app.ui.fragment.web

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentWebBinding
import com.mitaza.app.ui.fragment.preview.DeferredAction
import com.mitaza.app.utils.StoragePaths
import com.mitaza.texturesdk.TextureHaptic
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject

open class WebGameFragment : BaseNavigationFragment() {
    /**
     * The initial true is overwritten in onAttach, and a missing argument there yields false, so a
     * fragment without arguments runs in landscape.
     */
    private var portrait = true
    /**
     * title, url and subDir are assigned in onCreate, each falling back to an empty string when
     * its argument is absent.
     */
    private lateinit var title: String
    private lateinit var url: String
    private lateinit var subDir: String
    /**
     * Non-null only between onCreateView and onDestroyView; the chrome client and the
     * onTextureBack command both read it.
     */
    var binding: FragmentWebBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        portrait = arguments?.getBoolean("WebGameFragment_Orientation") ?: false
        // Devices where isDoubleTrackDevices is true are never rotated; onDestroyView undoes the
        // switch under the same condition, so the two checks must stay identical.
        if (!portrait && !MitaZaApplication.getInstance().isDoubleTrackDevices) {
            toggleActivityOrientation(this, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString("WebGameFragment_Url") ?: ""
        title = arguments?.getString("WebGameFragment_Title") ?: ""
        subDir = arguments?.getString("WebGameFragment_Subdir") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, parent, savedInstanceState)
        with(FragmentWebBinding.inflate(inflater, parent)) {
            binding = this
            return root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!portrait && !MitaZaApplication.getInstance().isDoubleTrackDevices) {
            toggleActivityOrientation(this, true)
        }
        // The chrome client is detached before destroy and before binding is nulled, so a late
        // onProgressChanged cannot dereference the cleared binding.
        binding!!.webView.stopLoading()
        binding!!.webView.setWebChromeClient(null)
        binding!!.webView.destroy()
        binding = null
        // Locks on the same map as PlayAudio and StopAudio, so a bridge call in progress cannot
        // start a player while it is being released.
        synchronized(players) {
            for (entry in players.entries) {
                entry.value.release()
            }
            players.clear()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (portrait) {
            setTitle(title)
        } else {
            hideBottomNavigation()
        }
        // JavaScript must be enabled for the bridge to work, and LOAD_NO_CACHE makes every visit
        // fetch the game files afresh.
        binding!!.webView.settings.setJavaScriptEnabled(true)
        binding!!.webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        binding!!.webView.settings.setSupportZoom(false)
        binding!!.webView.settings.setDomStorageEnabled(true)
        binding!!.webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        binding!!.webView.setWebChromeClient(chromeClient)
        // The page reaches the bridge through the global object of this name, for example
        // mitaza.execute("StopHaptic", "{}").
        binding!!.webView.addJavascriptInterface(JsBridge(), "mitaza")
        binding!!.webView.setWebViewClient(GameWebViewClient())
        val locale: Locale = requireContext().resources.configuration.locales[0]
        // Only the language code is compared, so every Chinese locale gives "cn" whatever its
        // region, and every other language gives "en".
        val language: String = if (locale.language == Locale.CHINA.language) "cn" else "en"
        // Double-track devices always get "land", even when the portrait argument is true.
        var orientation: String = if (!MitaZaApplication.getInstance().isDoubleTrackDevices && portrait) {
            "port"
        } else {
            "land"
        }
        // For url "game.html" with a Chinese locale in portrait on an ordinary device, this yields
        // "game.html?lang=cn&orientation=port"; the url is expected to carry no query string of
        // its own.
        val fullUrl: String = url + "?lang=" + language + "&orientation=" + orientation
        Log.d("WebGameFragment", fullUrl)
        binding!!.webView.loadUrl(fullUrl)
    }

    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        // Returning true marks the console message as handled.
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            super.onConsoleMessage(consoleMessage)
            return true
        }

        override fun onJsAlert(webView: WebView, url: String, message: String, result: JsResult): Boolean {
            return super.onJsAlert(webView, url, message, result)
        }

        // The indicator tracks progress until a page reports 100 and is then hidden.
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                binding!!.progressIndicator.setVisibility(8)
            } else {
                binding!!.progressIndicator.setProgress(newProgress)
            }
        }
    }

    /**
     * Keyed by audio name; entries are created lazily by PlayAudio, stopped by PlayAudio and
     * StopAudio, and released in onDestroyView.
     */
    private val players: HashMap<String, MediaPlayer> = HashMap()

    /**
     * Each method runs on a WebView background thread, so work that touches views is handed to the
     * main thread, as init and onTextureBack do.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun init() {
            Log.v("JSBridge", "Received call from web page: init")
            activity?.runOnUiThread(DeferredAction(this@WebGameFragment, 1))
        }

        @JavascriptInterface
        fun playExtPrebaked(number: Int, amp: Int) {
            Log.v("JSBridge", "Received call from web page: playExtPrebaked")
            MitaZaUtils.getInstance().playExtPrebaked(number, amp)
        }

        @JavascriptInterface
        fun playHaptic(he: String, amp: Int) {
            Log.v("JSBridge", "Received call from web page: playHaptic")
            // The two-argument form passes a fixed 0 between the effect and the amplitude, while
            // the four-argument overload below forwards gap, amp and loop plus a trailing 0.
            MitaZaUtils.getInstance().playHaptic(he, 0, amp)
        }

        @JavascriptInterface
        fun sendLoopParameter(amp: Int, gap: Int) {
            Log.v("JSBridge", "Received call from web page: sendLoopParameter")
            MitaZaUtils.getInstance().sendLoopParameter(amp, gap)
        }

        @JavascriptInterface
        fun stop() {
            Log.v("JSBridge", "Received call from web page: stop")
            MitaZaUtils.getInstance().stop()
        }

        @JavascriptInterface
        fun playHaptic(he: String, gap: Int, amp: Int, loop: Int) {
            Log.v("JSBridge", "Received call from web page: playHaptic-loop")
            MitaZaUtils.getInstance().playHaptic(he, gap, amp, loop, 0)
        }

        @JavascriptInterface
        fun execute(command: String, params: String) {
            Log.v("JSBridge", "Received call from web page: execute, " + command + ", " + params)
            when (command) {
                "PlayHaptic" -> {
                    val jsonObject = JSONObject(params)
                    val hEName = jsonObject.getString("name")
                    val amp: Int = scaleAmplitude(jsonObject.getInt("amp"))
                    val loop = jsonObject.optInt("loop", 0)
                    // With subDir "car" and name "hit", this builds "games_effect/he/car/hit.he".
                    val sb1 = StringBuilder("games_effect/he/").append(subDir).append("/").append(hEName).append(".he")
                    var inputStream: InputStream? = null
                    val sb = StringBuilder()
                    try {
                        inputStream = context?.assets?.open(sb1.toString(), AssetManager.ACCESS_BUFFER)
                        val reader = BufferedReader(InputStreamReader(inputStream, "utf-8"))
                        // forEachLine drops line breaks, so the effect text is the file's lines
                        // joined together.
                        reader.forEachLine { sb.append(it) }
                    } catch (_: IOException) {
                    }
                    // An IOException is swallowed, so an unreadable asset is not reported and
                    // playHaptic receives whatever was read before the failure.
                    val he = sb.toString()
                    MitaZaUtils.getInstance().playHaptic(he, loop, amp)
                }

                "PlayPrebake" -> {
                    val jsonObject = JSONObject(params)
                    val prebakedId = jsonObject.getInt("id")
                    MitaZaUtils.getInstance().playExtPrebaked(prebakedId, scaleAmplitude(jsonObject.getInt("amp")))
                }

                "SetGain" -> MitaZaUtils.getInstance().setGain(scaleAmplitude(JSONObject(params).getInt("amp")))
                "StopHaptic" -> MitaZaUtils.getInstance().stop()
                "PlayAudio" -> {
                    val name: String = JSONObject(params).getString("name")
                    synchronized(players) {
                        var afd: AssetFileDescriptor? = null
                        try {
                            // Any other cached player that is playing is stopped and re-prepared
                            // asynchronously, so at most one cached sound plays at a time and
                            // stopped players can be restarted later.
                            for (entry in players.entries) {
                                if (entry.key != name && entry.value.isPlaying) {
                                    entry.value.stop()
                                    entry.value.prepareAsync()
                                }
                            }
                            var mp: MediaPlayer? = players.get(name)
                            // The first request for a name opens
                            // games_effect/audio/<subDir>/<name>.mp3, prepares it synchronously
                            // and caches the player. If setDataSource or prepare throws, the
                            // player is released and the exception rethrown to the outer catch, so
                            // nothing is cached and the call is silently dropped.
                            if (mp == null) {
                                if (context?.assets != null) {
                                    afd = context!!.assets!!.openFd("games_effect/audio/" + subDir + "/" + name + ".mp3")
                                }
                                mp = MediaPlayer()
                                try {
                                    if (afd != null) {
                                        mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                                        mp.prepare()
                                    }
                                } catch (e: Exception) {
                                    mp.release()
                                    throw e
                                }
                                players[name] = mp
                            }
                            mp.start()
                        } catch (_: Exception) {
                        } finally {
                            // The descriptor is closed after every call, since the player already
                            // holds its data source.
                            afd?.close()
                        }
                    }
                }

                "StopAudio" -> {
                    val name = JSONObject(params).getString("name")
                    synchronized(players) {
                        try {
                            val mp: MediaPlayer? = players.get(name)
                            // Stopping then calling prepareAsync keeps the cached player reusable,
                            // so a later PlayAudio restarts it without opening the asset again.
                            if (mp != null && mp.isPlaying) {
                                mp.stop()
                                mp.prepareAsync()
                            }
                        } catch (_: Exception) {
                        }
                    }
                }

                "SendLoopParameter" -> {
                    val jsonObject = JSONObject(params)
                    // Only the amplitude is scaled; gap is passed through unchanged.
                    MitaZaUtils.getInstance().sendLoopParameter(
                        scaleAmplitude(jsonObject.getInt("amp")),
                        jsonObject.getInt("gap")
                    )
                }

                "onTextureBack" -> binding?.root?.post(
                    androidx.core.widget.WebGameBackAction(this@WebGameFragment, 4)
                )

                "PlayTextureEffect" -> {
                    // Each of the four JSON number arrays is copied element by element into a
                    // FloatArray of the same length, then all are passed with the grain settings
                    // and total_time to generateTextureHe.
                    val obj = JSONObject(params)
                    val grainWidth = obj.getInt("grain_width")
                    val grainClarity = obj.getDouble("grain_clarity")
                    val magnitudeValuesJson = obj.getJSONArray("magnitude_values")
                    val magnitudeValues = FloatArray(magnitudeValuesJson.length())
                    for (i in magnitudeValues.indices) {
                        magnitudeValues[i] = magnitudeValuesJson.getDouble(i).toFloat()
                    }
                    val magnitudeTimesJson = obj.getJSONArray("magnitude_times")
                    val magnitudeTimes = FloatArray(magnitudeTimesJson.length())
                    for (i in magnitudeTimes.indices) {
                        magnitudeTimes[i] = magnitudeTimesJson.getDouble(i).toFloat()
                    }
                    val baseFreqValuesJson = obj.getJSONArray("base_freq_values")
                    val baseFreqValues = FloatArray(baseFreqValuesJson.length())
                    for (i in baseFreqValues.indices) {
                        baseFreqValues[i] = baseFreqValuesJson.getDouble(i).toFloat()
                    }
                    val baseFreqTimesJson = obj.getJSONArray("base_freq_times")
                    val baseFreqTimes = FloatArray(baseFreqTimesJson.length())
                    for (i in baseFreqTimes.indices) {
                        baseFreqTimes[i] = baseFreqTimesJson.getDouble(i).toFloat()
                    }
                    val totalTime = obj.getInt("total_time")
                    // The timing covers only generateTextureHe and is used only for the log line.
                    val start = System.currentTimeMillis()
                    val he: String = TextureHaptic.generateTextureHe(
                        grainWidth,
                        grainClarity,
                        magnitudeValues,
                        magnitudeTimes,
                        baseFreqValues,
                        baseFreqTimes,
                        totalTime
                    )
                    val end = System.currentTimeMillis()
                    Log.d(logTag, "Algorithm time-consumption: " + (end - start) + " totalTime：" + totalTime)
                    Log.d(
                        logTag,
                        "Algorithm version: " + TextureHaptic.getInnerVersion() + ", result: " + he
                    )
                    // scaleAmplitude(255) gives the full value of StoragePaths.maxNameLength, so
                    // texture effects always play at the top of the scale.
                    MitaZaUtils.getInstance().playHaptic(he, 0, scaleAmplitude(255))
                }

                "Ready", "GameOver" -> {}
                else -> {}
            }
        }
    }

    companion object {
        /** Maps a web amplitude in 0..255 onto the device amplitude range. */
        fun scaleAmplitude(amp: Int): Int {
            // The result is truncated toward zero. Were the limit 100, amp 128 would give 50 and
            // 255 would give 100. Inputs above 255 or below 0 are not clamped, so they map outside
            // the range.
            val ret = (amp / 255.0 * StoragePaths.maxNameLength).toInt()
            return ret
        }
    }
}
