/*
 * Extends the wizard base with a patient context. createArguments packs the patient, encounter and
 * open-patient source into a Bundle, and onCreate reads them back into properties after the base
 * class has restored its own state.
 */
package app.wizard.patient

import android.os.Bundle
import app.wizard.WizardFragment
import com.brivitra.haiku.android.infrastructure.Encounter
import com.brivitra.haiku.android.infrastructure.Patient
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource

abstract class PatientWizardFragment : WizardFragment {

	constructor() : super()

	companion object {

		fun createArguments(
			patient: Patient,
			encounter: Encounter,
			openPatientSource: OpenPatientSource
		): Bundle {
			val arguments = Bundle()
			// These keys have to match the ones read in onCreate.
			arguments.putSerializable("Patient", patient)
			arguments.putSerializable("Encounter", encounter)
			arguments.putSerializable("OpenPatientSource", openPatientSource)
			return arguments
		}
	}

	lateinit var patient: Patient
        private set
	lateinit var encounter: Encounter
        private set
	lateinit var openPatientSource: OpenPatientSource
        private set

	override fun onCreate(state: Bundle?) {
		super.onCreate(state)
		// The fragment must have been given arguments built by createArguments before onCreate. If
		// not, the !! or the cast throws.
		patient = arguments!!.getSerializable("Patient") as Patient
		encounter = arguments!!.getSerializable("Encounter") as Encounter
		openPatientSource = arguments!!.getSerializable("OpenPatientSource") as OpenPatientSource
	}
}
