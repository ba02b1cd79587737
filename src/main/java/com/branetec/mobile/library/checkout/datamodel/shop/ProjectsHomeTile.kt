/*
 * A category shop tile with a project list and a shown count, empty and zero by default.
 */
package com.branetec.mobile.library.checkout.datamodel.shop

import com.branetec.mobile.library.checkout.datamodel.project.Project

data class ProjectsHomeTile(var projectCountShown:Int = 0, var projects:List<Project> = ArrayList()):CategoryShopTile()
