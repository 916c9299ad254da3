/*
 * Hosts three spring views, each set up with its own SpringParam, haptic effect text loaded from
 * assets and a list of face image ids. Each view reports haptic events through a listener. The
 * fragment plays them through the MitaZaUtils singleton unless muted is set, and remembers the
 * last gain it applied so that an unchanged gain is not sent again. Playback is stopped and
 * animations cancelled when the fragment is hidden, and playback is also stopped when its view is
 * destroyed.
 */
package com.mitaza.app.ui.fragment.game

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.R
import com.mitaza.app.ViewClickDispatcher
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.core.AppUtils
import com.mitaza.app.databinding.FragmentPositionSpringBinding
import com.mitaza.app.entity.SpringParam
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.widget.spring.TranslateSpringView

class PositionSpringFragment : BaseNavigationFragment() {
    var binding: FragmentPositionSpringBinding? =null
    /**
     * Checked on every haptic callback, so changing it takes effect on the next event.
     */
    var muted=false
    /**
     * The cached gain starts at 255, so a first request for full strength never calls setGain.
     */
    var gain=255
    /**
     * Returns the same SpringParam instance each time the view asks.
     */
    class SpringParamListener(private val springParam: SpringParam): TranslateSpringView.ParamListener {
        override fun param(): SpringParam {
            return springParam
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding= FragmentPositionSpringBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any haptic still playing before the binding is released.
        MitaZaUtils.getInstance().stop()
        binding=null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden){
            // Animations are cancelled and haptics stopped so that nothing keeps running while the
            // fragment is hidden.
            binding!!.springViewOne.cancelAnimation()
            binding!!.springViewTwo.cancelAnimation()
            binding!!.springViewThree.cancelAnimation()
            MitaZaUtils.getInstance().stop()
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.dho))
        val springOne=binding!!.springViewOne
        val paramOne= SpringParam(5353f, .41f, .43f, .30f, .77f)
        val heOne=
            AppUtils.readAssetText(requireContext(), "games_effect/he/spring/pressFace1.he")
        val imageIds=ArrayList<Int>()
        // Ids are added in order from 1 to 10, and getIdentifier yields 0 for any name that has no
        // matching mipmap.
        for (item in 1..10){
            imageIds.add(requireContext().resources.getIdentifier("ic_cute_face$item", "mipmap", requireContext().packageName))
        }
        setupSpring(springOne, paramOne, heOne, imageIds)

        val springTwo=binding!!.springViewTwo
        val paramTwo=SpringParam(1814f,.32f,.49f,.74f,1f)
        val heTwo=AppUtils.readAssetText(requireContext(), "games_effect/he/spring/pressFace2.he")
        val imageIdsTwo=ArrayList<Int>()
        for (i in 1..9){
            imageIdsTwo.add(requireContext().resources.getIdentifier("ic_cry_face$i", "mipmap", requireContext().packageName))
        }
        setupSpring(springTwo,paramTwo,heTwo,imageIdsTwo)

        val springThree=binding!!.springViewThree
        val paramThree=SpringParam(371f,.25f, .1f, .12f, .44f)
        val heThree=AppUtils.readAssetText(requireContext(), "games_effect/he/spring/pressFace3.he")
        val imageIdsThree=ArrayList<Int>()
        for (i in 1..9){
            imageIdsThree.add(requireContext().resources.getIdentifier("ic_smile_face$i", "mipmap", requireContext().packageName))
        }
        setupSpring(springThree,paramThree,heThree,imageIdsThree)

        binding!!.imageView.setOnClickListener(ViewClickDispatcher(this,9))
    }
    fun setupSpring(view:TranslateSpringView,param: SpringParam,heText:String,list:ArrayList<Int>){
        view.paramListener = SpringParamListener(param)
        view.playEffectListener = object : TranslateSpringView.OnPlayEffectListener {
            override fun playHaptic(result: String) {
                if (muted.not()) {
                    // Plays the text supplied by the view, not the asset text loaded for this
                    // spring.
                    MitaZaUtils.getInstance().playHaptic(result, 0, StoragePaths.maxNameLength)
                }
            }

            override fun playLongHaptic(isGainChange: Boolean, level: Float) {
                if (muted.not()) {
                    if (isGainChange){
                        //将强度限制在0~1并换算为0~255的增益值
                        val newGain=(maxOf(0f, minOf(level, 1f)) * 100).toInt() / 100f
                        val realGain=(newGain*255).toInt()
                        // Only a changed gain is sent, which avoids a setGain call on every
                        // repeated level.
                        if (realGain!=gain){
                            MitaZaUtils.getInstance().setGain(realGain)
                            gain=realGain
                        }
                    }else{
                        // Plays the asset text loaded in onViewCreated for this particular spring
                        // view.
                        MitaZaUtils.getInstance().playHaptic(heText, -1, StoragePaths.maxNameLength)
                    }
                }
            }
        }
        // The image ids are handed over in the order they were collected.
        view.setChangeIcon(list)
    }
}
