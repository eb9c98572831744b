/*
 * Holds one Report for a row in the reports list; the class is open for subclassing.
 */
package com.torvoto.amorenmexico.views.user.reports.list

import com.torvoto.amorenmexico.models.Report

open class ReportsListItem(val report: Report)
