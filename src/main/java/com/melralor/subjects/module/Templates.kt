package com.melralor.subjects.module

/**
 * Cada template deve possuir um identificador.
 * É recomendável que a enum Template dentro do módulo seja centralizada onde os ids do módulo todo serão declarados.
 */

enum class Templates {
    /**
     * Constant names serve as template ids, so renaming one changes its id.
     */
    list, detail
}
