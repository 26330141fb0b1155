package com.ralsanex.pvf.Presentation.LogInRegister.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

/**
 * Business-logic contract for log-in/register; adds nothing to IBaseBL yet.
 */
interface ILogInRegisterBL : IBaseBL {
    //TODO aqui se declara todos los metodos de la logica de negocio
}
