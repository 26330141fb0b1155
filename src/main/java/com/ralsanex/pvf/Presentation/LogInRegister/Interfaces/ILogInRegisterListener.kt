package com.ralsanex.pvf.Presentation.LogInRegister.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

/**
 * Server-response callbacks for log-in/register; only those inherited from IBaseListener so far.
 */
interface ILogInRegisterListener : IBaseListener {
    //TODO aqui se declara todos los metodos que manejan la comunicacion con el servidor
}
