package com.melralor.absences.templates.detail.ui.professor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager

import com.melralor.absences.R
import com.melralor.absences.module.AbsencesOperations
import com.melralor.absences.module.data.SessionItem
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout

//Fragmento de detalle de asistencia del profesor, con pestañas por sesión y por estudiante
class AttendanceDetailProfessorFragment : MooFragment(), MoreDetailCommunication, SubjectPickerCommunication {
    private lateinit var bySessionTab: MooText
    private lateinit var bySessionHighlighter: MooShape
    private lateinit var byStudentTab: MooText
    private lateinit var byStudentHighlighter: MooShape
    private lateinit var tabSeparator: MooShape
    private lateinit var viewPager: ViewPager
    // se instancia MoreDetailLayout con nombre moreDataLayout
    internal lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var subjectPickerLayout: SubjectPickerLayout
    // estados del sistema
    private var isAllowedLocation: Boolean? = false
    private var isAllowedQR: Boolean? = false
    private var sessionItem: SessionItem? = null
    // variables de contexto
    private var subjectContext: SubjectContext?= null
    private var getSubjectEvent: MooEvent ?= null
    // declaracion adaptador
    private lateinit var adapterViewPager: CategoryPagerAdapter
    // declaracion de cadenas de proxima sesion
    private var upcomingAt: String?= null
    /**
     * This stays 0 when "upcomingAt" is absent or empty.
     */
    var mUpcomingAt: Int = 0

    // este método indica que se está creando el fragmento
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // metodo se llama cuando el fragmento comienza a crearse
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // view hereda el diseño de xml para el fragment
        val view = inflater.inflate(
            R.layout.fragment_attendance_detail_professor, container, false
        )

        // argumentos del fragmento
        val argument = arguments
        // The arguments must carry "subjectContext", since onViewCreated asserts it is non-null.
        // Without arguments, or without that key, subjectContext stays null and the view setup
        // throws.
        if (argument != null) {
            //verificar si existe "subjectContext"
            if(argument.containsKey("subjectContext")){
                // These casts are non-nullable, so a key that is present but maps to null or to
                // another type throws ClassCastException.
                subjectContext = argument.get("subjectContext") as SubjectContext
            }
            //verificar si existe "getSubject"
            if(argument.containsKey("getSubject")){
                getSubjectEvent = argument.getSerializable("getSubject") as MooEvent
            }
            //verificar si existe "upcomingAt"
            if(argument.containsKey("upcomingAt")){
                upcomingAt = argument.get("upcomingAt") as String
            }
        }

        // A null or empty upcomingAt leaves mUpcomingAt at 0. Any other value must be a plain
        // integer string, because toInt() throws NumberFormatException otherwise, for example on
        // "12:30".
        if(upcomingAt.isNullOrEmpty()){}else{
            //conversion a entero
            mUpcomingAt = upcomingAt!!.toInt()
        }

        // inicializar vistas
        initViews(view)
        // se aplica el tema a la vista
        applyTheme()

        return view
    }

    // método que se llama despues de que la vista jerarquica se a creado
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // configurar información de la materia
        moreDataLayout.setChangeSubject(subjectContext!!,
            this, getSubjectEvent, templateId,
            templateController.moduleController.moduleId, this)

        // configurar strings
        bySessionTab.text = getString("bySession")

        // si el usuario tiene permiso de studentView se muestran ambas pestañas
        if (templateController.moduleController.isUserAllowed(
                AbsencesOperations.studentView
            )) {
            // The student tab and its highlighter are shown only when the user holds
            // AbsencesOperations.studentView.
            byStudentTab.visibility = View.VISIBLE
            byStudentHighlighter.visibility = View.VISIBLE
            byStudentTab.text = getString("byStudent")
        } else {
            byStudentTab.visibility = View.GONE
            byStudentHighlighter.visibility = View.GONE
        }

        // definir pagina principal
        val mainPage = getString("currentSession")

        // configurar categoria PageViewer 
        adapterViewPager = CategoryPagerAdapter(childFragmentManager, viewResources,
            arguments, this)
        // The adapter receives this fragment's own arguments bundle. sendDialogSubjectData later
        // writes the new subject into that bundle before it builds a replacement adapter.
        viewPager.adapter = adapterViewPager

        // listener para pageViewer
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                MooLog.d("MooFragment", "PageSelected: " + position)
                tabPageSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                MooLog.d("MooFragment", "PageScrollStateChanged: " + state)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                MooLog.d("MooFragment", "PageScrollStateChanged: " + position)
            }
        })

        // listener de pestaña
        bySessionTab.setOnClickListener {
            // Tab index 0 is the session page and index 1 is the student page. These indices must
            // match the adapter's page order and the cases in tabPageSelection.
            viewPager.currentItem = 0
        }

        // listener de pestaña
        byStudentTab.setOnClickListener {
            viewPager.currentItem = 1
        }

    }

    // metodo se llama cuando se hace una llamada de actividad
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 110 with RESULT_OK changes the subject. A missing extra, or one that
        // is not a SubjectContext, is ignored through the safe cast.
        super.onActivityResult(requestCode, resultCode, data)
        // si la llamada del flujo coincide con la operacion y resulta exitosa
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            //obtiene la informacion de la clase devuelta
            val context = data?.getSerializableExtra("subjectContext") as? SubjectContext
            //actualizar con la nueva asignatura
            context?.let { sendDialogSubjectData(it) }
        }
    }


    override fun onResume() {
        // ViewPager does not call onPageSelected for the page shown first or for a restored page.
        // Re-applying the highlighters from currentItem here keeps them in step with the visible
        // page.
        super.onResume()
        // actualizar pestaña seleccionada
        tabPageSelection(viewPager.currentItem)
    }

    // metodo propio// inicializar views
    private fun initViews(view:View) {
        bySessionTab = view.findViewById(R.id.by_session_tab)
        bySessionHighlighter = view.findViewById(R.id.by_session_highlighter)
        byStudentTab = view.findViewById(R.id.by_student_tab)
        byStudentHighlighter = view.findViewById(R.id.by_student_highlighter)
        tabSeparator = view.findViewById(R.id.tab_separator)
        viewPager = view.findViewById(R.id.category_viewpager)
        moreDataLayout = view.findViewById(R.id.more)
        subjectPickerLayout = view.findViewById(R.id.subject_picker_attendance_layout)
    }

    // metodos de soporte
    // entrega la pestaña actual para ser asignada a nivel de UI
    fun tabPageSelection(page: Int) {
        // Show the highlighter of the selected tab
        when (page) {
            // Any page other than 0 or 1 leaves both highlighters unchanged. INVISIBLE is used
            // rather than GONE so the hidden highlighter keeps its space and the tab row does not
            // shift.
            0 -> {
                bySessionHighlighter.visibility = View.VISIBLE
                byStudentHighlighter.visibility = View.INVISIBLE
            }
            1 -> {
                bySessionHighlighter.visibility = View.INVISIBLE
                byStudentHighlighter.visibility = View.VISIBLE
            }
        }
    }

    // se asignan los cambios al tema correspondientes
    private fun applyTheme() {
        // A style missing from the theme is skipped, and that view keeps its layout defaults.
        val style1 = theme.getStyle("attendance_detail_tabSeparator")
        if (style1 != null) {
            tabSeparator!!.setStyle(style1)
        }

        val style2 = theme.getStyle("attendance_detail_tabSelected")
        if (style2 != null) {
            bySessionHighlighter!!.setStyle(style2)
            byStudentHighlighter!!.setStyle(style2)
        }

        val style3 = theme.getStyle("attendance_detail_tabTitle")
        if (style3 != null) {
            bySessionTab!!.setStyle(style3)
            byStudentTab!!.setStyle(style3)
        }

        val currentSessionTitleStyle = theme.getStyle("currentSessionTitle")
        val currentSessionDateStyle = theme.getStyle("currentSessionDate")
        val currentSessionSubtitleStyle = theme.getStyle("currentSessionSubtitle")
        val sessionActionButtonStyle = theme.getStyle("sessionActionButton")
    }

    // ventana pop up de more detail
    private fun moreInfoPopUp() : PopupWindow{
        //se crea ventana pop-up
        val mPopupWindow = PopupWindow(context)
        //se instancia el diseño del pop-up desde XML
        var layout = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.attendance_detail_more_info_pop_up, null)
        //se asignan propiedades a la ventana pop-up
        mPopupWindow.apply {
            // A focusable popup receives key input, so the back key dismisses it.
            isFocusable = true
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            contentView = layout
            isClippingEnabled = true
        }

        //se instancian los items
        val changeSubject = layout.findViewById<MooText>(R.id.change_subject)
        val line1 = layout.findViewById<MooShape>(R.id.line1)
        val goSubject = layout.findViewById<MooText>(R.id.go_to_subject)

        //se traen todos los estilos que se necesitan
        val optionsListTitleStyle = theme.getStyle("optionsListTitle")
        val optionsListDivider = theme.getStyle("lineSeparator_grey")
        //se asignan estilos
        if (optionsListTitleStyle != null) {
            changeSubject.setStyle(optionsListTitleStyle)
            goSubject.setStyle(optionsListTitleStyle)
        }
        if (optionsListDivider != null) {
            line1.setStyle(optionsListDivider)
        }

        // muestra el selector de asignaturas
        changeSubject.setOnClickListener {
            subjectPickerLayout.visibility = View.VISIBLE
                // The picker is set up again every time it opens, using the current
                // getSubjectEvent, with this fragment receiving the picker callbacks.
                subjectPickerLayout.setUpSubjectPickerView(getSubjectEvent,
                    viewResources.theme, this)
            mPopupWindow.dismiss()
        }

        goSubject.setOnClickListener {
            mPopupWindow.dismiss()
        }

        changeSubject.text = getString("absences_detail_changeSubject")
        goSubject.text = getString("absences_detail_goToSubject")

        //si se aplicaré un pop-up u otro dependiendo de la versión del sistema
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The elevation property exists only from API 21 (LOLLIPOP), so the shadow is set only
            // in this branch. ResourcesCompat loads the same white background on older versions.
            mPopupWindow.setBackgroundDrawable(
                resources.getDrawable(
                    R.color.white, null
                )
            )
            mPopupWindow.elevation = 8.0f
            // The anchor is looked up from moreDataLayout's root view, so the more_info view must
            // exist somewhere in that hierarchy.
            mPopupWindow.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
        } else {
            mPopupWindow.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.color.white, null
                )
            )
            mPopupWindow.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
        }


        return mPopupWindow;
    }

    //actualiza adaptador para actualizar datos tras cambiar la asignatura
    private fun sendDialogSubjectData(subjectContext: SubjectContext){
        //primero que todo, debo actualizar el SubjectContext
        this.subjectContext = subjectContext
        //luego a través de getArguments, remplazaré lo que inicialmente está, por lo nuevo
        //Si existe alguna subjectContext en los argumentos, será remplazado
        arguments?.remove("subjectContext")
        // The bundle is updated before the new adapter is created, so its pages start with the new
        // subject. If arguments is null, nothing is stored and the adapter gets null.
        arguments?.putSerializable("subjectContext", subjectContext)

        //crear adaptador
        adapterViewPager = CategoryPagerAdapter(childFragmentManager, viewResources,
            arguments, this)
        //se asigna el adaptador al ViewPager
        viewPager.adapter = adapterViewPager
        //se refresca para actualizar
        adapterViewPager.notifyDataSetChanged()
        //refrescar vista de item seleccionado
        moreDataLayout.setSubjectContext(
            subjectContext, templateController.moduleController.moduleId, templateId
        )
    }

    // metodos de comunicacion desde otras clases con attendanceDetailProfessorFragment
    fun showCurrentSessionInfo(sessionItem: SessionItem?, isAllowedLocation: Boolean?,
                               isAllowedQR: Boolean?){
        //si se agrega la informacion de sessin correcta se agrega la informacion necesaria a los atributos
        if(sessionItem != null){
            // A null sessionItem leaves all three fields unchanged, including the two permission
            // flags, even when new flags are passed.
            this.sessionItem = sessionItem
            this.isAllowedLocation = isAllowedLocation
            this.isAllowedQR = isAllowedQR
        }
    }

    // ********************************************* se implementan las interfaces ********************************************* //

    //implementación MoreDetail
    //MoreDetail vista desplegada metodo

    override fun onMoreDetailClick() {
        // Each click builds and shows a new popup window.
        moreInfoPopUp()
    }

    //implementación SubjectPicker
    //click afuera de view picker
    override fun subjectPickerClickOutside() {
        subjectPickerLayout.visibility = View.GONE
    }

    //click en un item de view picker
    override fun onSubjectClick(subjectContext: SubjectContext) {
        // The picker is hidden before the subject is swapped, and the adapter and header then
        // refresh for the chosen subject.
        subjectPickerLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }
}
