package app.floating

import android.os.Binder
import com.dalnetro.anygoapp.service.FloatingWindowService

/** The floating window service's binder: gives the bound activity the service itself. */
class ServiceBinder(val service: FloatingWindowService) : Binder()
