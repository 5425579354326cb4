package com.telrazo.ixlebex.me.activity

import android.os.Bundle
import android.view.View

import com.squareup.otto.Subscribe
import com.telrazo.ixlebex.pop.EffectiveTimePop
import com.telrazo.ixlebex.pop.SelectImgPop
import kotlinx.android.synthetic.main.act_ocr_certify_people.*

/**
 * Captain (车队长) certification: DriverOcrEditCertifyAct's ID card steps without the driving
 * licence and qualification. Opened from ChoiceRoleFrg with "isRegister" for a first
 * certification (driverCaptain.first.fast.certify), or with the current record as "certify" to
 * revise it (driverCaptain.update.certify).
 */
class CarLeaderFirstOcrCertifyAct : DriverOcrEditCertifyAct() {

    override val captain = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        driverLicenseLv.visibility = View.GONE
        uploadAgainTv3.visibility = View.GONE
        submitTv.setOnClickListener(OcrCertifyClickListener(this))
    }

    // A first certification has no record; reviseCertify reads the name and ID as typed for it,
    // as in every state but 4.
    fun submitCertify() {
        reviseCertify()
    }

    // Otto subscribes only the methods this class declares, so the pops' events are taken here.
    @Subscribe
    fun captainPopEvent(event: SelectImgPop.PopOprateEvent) = popEvent(event)

    @Subscribe
    fun captainTimePopEvent(event: EffectiveTimePop.EffectiveTimePopEvent) = timePopEvent(event)
}
